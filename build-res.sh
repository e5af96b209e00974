#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar and compiles the app's and the AARs' resources with
# Debian's aapt into R classes (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=target
MANIFEST=$PWD/src/main/AndroidManifest.xml
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
S=()
P=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  [ -d "$dir/res" ] && S+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M "$MANIFEST" -S src/main/res "${S[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  ${EXTRA:+--extra-packages "$EXTRA"}
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brimemex.flzj
P
