#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars and target/test-aars (their classes into
# target/aar-classes and target/test-aar-classes), then makes R.java and target/resources.ap_
# with Debian's aapt from the app's res/, assets/ and every AAR's res/.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/aar-classes $T/test-aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/test-aar-classes $T/generated-sources/r
res=() pkgs=()
unpack() { # $1 = folder of AARs, $2 = folder for their classes
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ "$2" = $T/aar-classes ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack $T/aars $T/aar-classes
unpack $T/test-aars $T/test-aar-classes
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
