/*
 * Stand-in for the app's backend REST service (".../RestService.svc/rest/v3/<Endpoint>", POST with a
 * JSON body), whose hosts can't be reached from here. It listens on 127.0.0.1, loads its drivers and
 * trips from data.json beside it, keeps its state in memory and prints each OTP that a real server
 * would send by SMS. queueFor() gives a Volley queue that sends the app's requests here.
 */
package backend;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    public static final Path DATA = Paths.get("stubs", "backend", "data.json");

    private final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** Issued OTPs by mobile number, drivers' and customers' alike. */
    private final Map<String, String> otps = new HashMap<>();
    /** Driver's mobile number by session id. */
    private final Map<String, String> sessions = new HashMap<>();

    public BackendServer(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A Volley queue that sends every request to this server, keeping its path. */
    public RequestQueue queueFor(Context context) {
        String base = "http://127.0.0.1:" + port();
        return Volley.newRequestQueue(context, new HurlStack(url -> url.replaceFirst("^https?://[^/]+", base)));
    }

    /** The last OTP sent to this mobile number, as the SMS gateway would deliver it. */
    public synchronized String lastOtp(String mobileno) {
        return otps.get(mobileno);
    }

    /** The trip with this number as the server holds it now. */
    public synchronized JsonObject trip(String tripNum) {
        for (JsonElement trip : data.getAsJsonArray("trips")) {
            if (text(trip.getAsJsonObject(), "TripNum").equals(tripNum)) {
                return trip.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Object answer;
            synchronized (this) {
                answer = answer(endpoint, body);
            }
            if (answer == null) {
                status = 404;
                reply = ("no such endpoint or trip: " + endpoint).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                reply = (byte[]) answer;
                type = "application/pdf";
            } else {
                reply = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Object answer(String endpoint, JsonObject body) {
        switch (endpoint) {
            case "DriverApp_Authenticate":
                return authenticate(body);
            case "DriverApp_GetTripInvoices":
                return tripInvoices(body);
            case "DriverApp_UpdateTripStatus":
                return updateTripStatus(body);
            case "DownlaodTripSheet":
                return tripSheet(body);
            case "DriverApp_GetInvoiceProducts":
                return invoiceProducts(body);
            case "DriverApp_UpdateInvoiceStatus":
                return updateInvoiceStatus(body);
            case "DriverApp_Customer_Authenticate":
                return customerAuthenticate(body);
            default:
                return null;
        }
    }

    private JsonObject authenticate(JsonObject body) {
        String mobileno = text(body, "mobileno");
        JsonObject driver = null;
        for (JsonElement element : data.getAsJsonArray("drivers")) {
            if (text(element.getAsJsonObject(), "mobileno").equals(mobileno)) {
                driver = element.getAsJsonObject();
            }
        }
        if (driver == null) {
            return result("Mobile number is not registered");
        }
        if (text(body, "type").equals("otp_request")) {
            sendOtp(mobileno);
            return result("OTP Send Successfully");
        }
        if (!checkOtp(mobileno, text(body, "otp"))) {
            return result("Invalid OTP");
        }
        String sessionid = UUID.randomUUID().toString();
        sessions.put(sessionid, mobileno);
        JsonObject reply = result("Login Success");
        for (String field : new String[]{"userid", "username", "mobileno", "accountid"}) {
            reply.addProperty(field, text(driver, field));
        }
        reply.addProperty("sessionid", sessionid);
        return reply;
    }

    private JsonArray tripInvoices(JsonObject body) {
        JsonArray trips = new JsonArray();
        for (JsonObject trip : driverTrips(text(body, "sessionid"))) {
            JsonObject listed = trip.deepCopy();
            listed.remove("mobileno");
            JsonArray invoices = new JsonArray();
            for (JsonElement customer : listed.getAsJsonArray("Customers")) {
                for (JsonElement invoice : customer.getAsJsonObject().getAsJsonArray("Invoice")) {
                    invoice.getAsJsonObject().remove("Products");
                    invoice.getAsJsonObject().remove("latlng");
                    invoice.getAsJsonObject().addProperty("CustomerId", text(customer.getAsJsonObject(), "CustomerId"));
                    invoice.getAsJsonObject().addProperty("CustomerName", text(customer.getAsJsonObject(), "CustomerName"));
                    invoices.add(invoice);
                }
            }
            listed.add("Invoice", invoices);
            trips.add(listed);
        }
        return trips;
    }

    private JsonObject updateTripStatus(JsonObject body) {
        for (JsonObject trip : driverTrips(text(body, "sessionid"))) {
            if (text(trip, "TripNum").equals(text(body, "tripno"))) {
                trip.addProperty("Trip_Status", text(body, "status"));
                trip.addProperty("latlng", text(body, "latlng"));
                return result("success");
            }
        }
        return result("Trip not found for this session");
    }

    private byte[] tripSheet(JsonObject body) {
        for (JsonObject trip : driverTrips(text(body, "sessionid"))) {
            if (text(trip, "TripNum").equals(text(body, "TripNo"))) {
                List<String> lines = new ArrayList<>();
                lines.add("Trip Sheet - Trip No " + text(trip, "TripNum") + " (" + text(trip, "Trip_Status") + ")");
                for (JsonElement customer : trip.getAsJsonArray("Customers")) {
                    lines.add("");
                    lines.add("Customer: " + text(customer.getAsJsonObject(), "CustomerName")
                            + ", " + text(customer.getAsJsonObject(), "CustomerMobile"));
                    for (JsonElement invoice : customer.getAsJsonObject().getAsJsonArray("Invoice")) {
                        JsonObject inv = invoice.getAsJsonObject();
                        lines.add("  Invoice " + text(inv, "TaxInvoiceNum") + "  Rs." + text(inv, "TotalPrice")
                                + "  " + text(inv, "Delivery_Status"));
                    }
                }
                return pdf(lines);
            }
        }
        return null;
    }

    private JsonObject invoiceProducts(JsonObject body) {
        JsonObject invoice = driverInvoice(text(body, "sessionid"), text(body, "invoiceno"));
        if (invoice == null) {
            return result("Invoice not found for this session");
        }
        JsonObject reply = result("success");
        reply.addProperty("TaxInvoiceNum", text(invoice, "TaxInvoiceNum"));
        reply.add("Products", invoice.getAsJsonArray("Products").deepCopy());
        return reply;
    }

    private JsonObject updateInvoiceStatus(JsonObject body) {
        JsonObject invoice = driverInvoice(text(body, "sessionid"), text(body, "invoiceno"));
        if (invoice == null) {
            return result("Invoice not found for this session");
        }
        String status = text(body, "status");
        if (status.equals("Returned")) {
            Map<JsonObject, String> quantities = new HashMap<>();
            JsonArray returned = body.has("returned") ? body.getAsJsonArray("returned") : new JsonArray();
            for (JsonElement element : returned) {
                JsonObject product = product(invoice, text(element.getAsJsonObject(), "ProductId"));
                String quantity = text(element.getAsJsonObject(), "ReturnedQty");
                if (product == null) {
                    return result("Unknown product " + text(element.getAsJsonObject(), "ProductId"));
                }
                if (Integer.parseInt(quantity) > Integer.parseInt(text(product, "TotalQuantity"))) {
                    return result("Returned quantity is more than the total for " + text(product, "ProductName"));
                }
                quantities.put(product, quantity);
            }
            quantities.forEach((product, quantity) -> product.addProperty("ReturnedQty", quantity));
        }
        if (status.equals("UnDelivered")) {
            invoice.addProperty("reason", text(body, "reason"));
            invoice.addProperty("comment", text(body, "comment"));
        }
        invoice.addProperty("Delivery_Status", status);
        invoice.addProperty("latlng", text(body, "latlng"));
        return result("success");
    }

    private JsonObject customerAuthenticate(JsonObject body) {
        JsonObject trip = trip(text(body, "tripsheetno"));
        JsonObject customer = null;
        if (trip != null) {
            for (JsonElement element : trip.getAsJsonArray("Customers")) {
                if (text(element.getAsJsonObject(), "CustomerId").equals(text(body, "customerid"))) {
                    customer = element.getAsJsonObject();
                }
            }
        }
        if (customer == null) {
            return result("Customer not found on this trip sheet");
        }
        String mobileno = text(customer, "CustomerMobile");
        if (text(body, "type").equals("otp_request")) {
            sendOtp(mobileno);
            int total = 0;
            for (JsonElement invoice : customer.getAsJsonArray("Invoice")) {
                for (JsonElement product : invoice.getAsJsonObject().getAsJsonArray("Products")) {
                    total += Integer.parseInt(text(product.getAsJsonObject(), "TotalQuantity"));
                }
            }
            JsonObject reply = result("OTP Send Successfully");
            reply.addProperty("totalitems", String.valueOf(total));
            return reply;
        }
        if (!checkOtp(mobileno, text(body, "otp"))) {
            return result("Invalid OTP");
        }
        customer.addProperty("IsVerified", "True");
        customer.addProperty("returnqty", text(body, "returnqty"));
        JsonObject reply = result("Valid OTP");
        reply.addProperty("isVerified", "True");
        return reply;
    }

    private void sendOtp(String mobileno) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobileno, otp);
        System.out.println("SMS to " + mobileno + ": " + otp);
    }

    /** A right OTP is used up. */
    private boolean checkOtp(String mobileno, String otp) {
        if (!otp.isEmpty() && otp.equals(otps.get(mobileno))) {
            otps.remove(mobileno);
            return true;
        }
        return false;
    }

    private List<JsonObject> driverTrips(String sessionid) {
        List<JsonObject> trips = new ArrayList<>();
        String mobileno = sessions.get(sessionid);
        for (JsonElement trip : data.getAsJsonArray("trips")) {
            if (mobileno != null && text(trip.getAsJsonObject(), "mobileno").equals(mobileno)) {
                trips.add(trip.getAsJsonObject());
            }
        }
        return trips;
    }

    private JsonObject driverInvoice(String sessionid, String invoiceno) {
        for (JsonObject trip : driverTrips(sessionid)) {
            for (JsonElement customer : trip.getAsJsonArray("Customers")) {
                for (JsonElement invoice : customer.getAsJsonObject().getAsJsonArray("Invoice")) {
                    if (text(invoice.getAsJsonObject(), "TaxInvoiceNum").equals(invoiceno)) {
                        return invoice.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject product(JsonObject invoice, String productId) {
        for (JsonElement product : invoice.getAsJsonArray("Products")) {
            if (text(product.getAsJsonObject(), "ProductId").equals(productId)) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", text);
        return reply;
    }

    /** A field's text, "" when it is missing or null. */
    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static byte[] pdf(List<String> lines) {
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int first = 0; first < lines.size(); first += 45) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(font, 11);
                    content.setLeading(15);
                    content.newLineAtOffset(50, 740);
                    for (String line : lines.subList(first, Math.min(first + 45, lines.size()))) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
