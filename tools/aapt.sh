#!/usr/bin/env bash
# Makes R.java (into the folder $1) for ru.seltetia.android.pult and for each library package of the
# unpacked AARs in target/aar, and packs the resources and src/main/assets that Robolectric loads (into $2), with
# Debian's aapt against Debian's framework-res.apk. The app's src/main/res comes first, then the
# AARs' res as overlays.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1; apk=$2
res=(-S src/main/res); pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx ru.seltetia.android.pult | paste -sd: -)
rm -rf "$out"; mkdir -p "$out" src/main/res
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" ${extra:+--extra-packages "$extra"} -F "$apk"
# framework-res.apk lacks android:lStar (prepare-sources.sh drops it from the AARs' styleables): the
# libraries read ColorStateListItem_android_lStar, so it names the index of their own lStar attribute.
find "$out" -name R.java -print0 | xargs -0 -r sed -i -E \
  's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#'
