#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (target/classes) and runs Debian's aapt over the app's and the libraries' resources:
# R.java for the app and every library, and target/resources.ap_ (resources, and the app's and
# libraries' assets) for Robolectric.
set -euo pipefail
target="$1"; framework="$2"; base="$(pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
rm -rf "$target/merged-assets"; mkdir -p "$target/merged-assets"
cd "$target/aar"
res_args=(); packages=()
for a in *.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -oq "$a" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -oq "$j" -d "$target/classes" -x 'META-INF/*'; done
  [ -d "$d/res" ] && res_args+=(-S "$target/aar/$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$target/merged-assets/"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages+=("$p")
done
cd "$base"
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/merged-assets/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A "$target/merged-assets" -I "$framework" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=eu.europa.emsa.ims
PROPS
