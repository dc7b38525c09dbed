#!/usr/bin/env bash
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml).
#
#  1. links the app's resources plus every unpacked AAR's res/ with Debian's aapt
#     (API 29 framework-res.apk), producing
#       target/android/resources.ap_        (compiled resources + binary manifest)
#       target/generated-sources/aapt/**/R.java  (app package + every library package
#                                            whose classes reference its own R)
#  2. unzips every main AAR's classes.jar (and libs/*.jar) into target/classes so that
#     javac and the tests see them; test-scope AARs (androidx.test:monitor, ...) go to
#     target/test-classes (test compile + test run class path)
#  3. writes target/generated-test-resources/aapt/com/android/tools/test_config.properties
#     which switches Robolectric to the "build system API" (binary resources)
#
# usage: android-res.sh <basedir> <build-dir>
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
TARGET=$2
mkdir -p "$TARGET"
TARGET=$(cd "$TARGET" && pwd)

FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

AAR_FILES=$TARGET/aar-files      # *.aar copied by maven-dependency-plugin: main/ and test/
AARS=$TARGET/aars                 # main AARs unpacked, one sub-directory each
TEST_AARS=$TARGET/test-aars       # test-scope AARs unpacked
OUT=$TARGET/android
GEN=$TARGET/generated-sources/aapt
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
TEST_CONFIG_DIR=$TARGET/generated-test-resources/aapt/com/android/tools

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$OUT" "$GEN" "$AARS" "$TEST_AARS"
mkdir -p "$OUT" "$GEN" "$CLASSES" "$TEST_CLASSES" "$TEST_CONFIG_DIR" "$AARS" "$TEST_AARS"

# --- unpack the AARs (plexus-archiver has no 'aar' unarchiver, so unzip here) ----------
shopt -s nullglob
for f in "$AAR_FILES"/main/*.aar; do unzip -qo "$f" -d "$AARS/$(basename "$f" .aar)"; done
for f in "$AAR_FILES"/test/*.aar; do unzip -qo "$f" -d "$TEST_AARS/$(basename "$f" .aar)"; done
# copy-dependencies never deletes: drop the copies so that a version change leaves no stale AAR
rm -rf "$AAR_FILES"

# --- make aapt2-era values XML digestible for aapt (v1) ---------------------------------
#  * resource dirs for API > 29 (e.g. values-v31 naming @android:color/system_*) cannot link
#    against the API 29 framework-res.apk: drop them (the unversioned resources remain)
for d in "$AARS"/*/res/*-v[0-9]*; do
  v=$(sed -E 's/.*-v([0-9]+)$/\1/' <<<"$d")
  if [[ "$v" =~ ^[0-9]+$ ]] && [ "$v" -gt 29 ]; then echo "dropping $d"; rm -rf "$d"; fi
done
#  * <id name="x"/>                       -> <item type="id" name="x"/>
#  * <attr format="..." name="android:x"/> -> <attr name="android:x"/>  (aapt: "already defined")
#  * <dimen name="x">30%</dimen>          -> <item type="dimen" format="fraction" ...> ("Fraction types not allowed")
for f in "$AARS"/*/res/values*/*.xml; do
  sed -i -E \
    -e 's#<id( [^>]*)/>#<item type="id"\1/>#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    "$f"
done
#  * forward references "@id/x" (x declared later with @+id) -> "@+id/x" (aapt: "No resource found")
for f in "$AARS"/*/res/*/*.xml; do
  case "$f" in */res/values*) continue ;; esac
  sed -i -e 's#"@id/#"@+id/#g' "$f"
done

# --- library packages and resource dirs ------------------------------------------------
res_args=(-S "$APP_RES")
extra_packages=()
for aar in "$AARS"/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] || continue
  # does any class of this library reference its own R (pkg/R or pkg/R$...)?
  # (unzip is wrapped so that grep -q stopping early does not fail the pipe under pipefail)
  if [ -f "$aar/classes.jar" ] && { unzip -p "$aar/classes.jar" '*.class' 2>/dev/null || true; } \
       | grep -aqF "${pkg//.//}/R\$"; then
    extra_packages+=("$pkg")
  fi
done

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

extra=$(IFS=:; echo "${extra_packages[*]}")
cp "$MANIFEST" "$OUT/AndroidManifest.xml"

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
set +x

# --- AAR classes -------------------------------------------------------------------------
unpack_classes() {  # <aar-dir> <dest>
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
for aar in "$AARS"/*/; do unpack_classes "${aar%/}" "$CLASSES"; done
for aar in "$TEST_AARS"/*/; do unpack_classes "${aar%/}" "$TEST_CLASSES"; done

# --- Robolectric build-system config -------------------------------------------------------
cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
EOF
echo "aapt: ${#extra_packages[@]} library R packages: $extra"
