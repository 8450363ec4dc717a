#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AndroidX/library AARs that Maven copied to target/aars,
# puts their classes into target/classes, runs aapt over src/main/res and every AAR's res/ to make R
# (app package, each AAR package, com.luck.picture.lib) and target/resources.ap_, and writes the
# test_config.properties that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE="$PWD"
T="$BASE/target"
mkdir -p "$T/classes" "$T/gen" "$T/aars-x" "$T/test-classes/com/android/tools"
RES_ARGS=()
PKGS="com.luck.picture.lib"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS:$pkg"
  fi
done
aapt package -f -m -J "$T/gen" --auto-add-overlay -S src/main/res "${RES_ARGS[@]}" \
  --extra-packages "$PKGS" -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.torsarix.spreaditapp
PROPS
