#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml) from the project root:
# 1. copies src/main/java and stubs/ into target/build-src and target/build-stubs, leaving out
#    the files listed in excluded-sources.txt, so that neither compiler sees an excluded file;
# 2. unpacks each AAR that Maven copied to target/aar-files (pom.xml) into target/aar, and puts its
#    classes into target/classes, since Maven puts no AAR on a class path;
# 3. makes R.java for the app and each library package with Debian's aapt (tools/aapt.sh);
# 4. builds the map SDK's native library stand-in (stubs/native/dgismap.c) with Debian's gcc into
#    target/native, which the tests' java.library.path names (pom.xml, surefire's argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
excluded=$(mktemp); trap 'rm -f "$excluded"' EXIT
if [ -f excluded-sources.txt ]; then sed -E 's/\s*#.*//; /^\s*$/d' excluded-sources.txt | sort -u > "$excluded"; fi

copy_tree() {  # copy_tree SRC DEST
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  (find "$1" -type f \( -name '*.kt' -o -name '*.java' \) | sort | grep -vxFf "$excluded" || true) |
    while IFS= read -r f; do
      mkdir -p "$2/$(dirname "${f#"$1"/}")"; cp "$f" "$2/${f#"$1"/}"
    done
}
copy_tree src/main/java target/build-src
copy_tree stubs target/build-stubs

mkdir -p target/classes; rm -rf target/aar; mkdir -p target/aar
for a in target/aar-files/*.aar; do
  [ -f "$a" ] || continue
  unzip -qo "$a" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "target/aar/$(basename "$a" .aar)" 2>/dev/null || true
done
# aapt 1 reads neither <id name=".."/> (aapt 2's short form of <item type="id">) nor a format on a
# framework attribute inside a styleable, nor an @id/ that its layout declares further down, and
# its framework-res.apk has no android:lStar (tools/aapt.sh points that index at the library's lStar):
# rewrite these in the unpacked copies.
find target/aar -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e '/<attr name="android:lStar"\/>/d'
find target/aar -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
for d in target/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes
  done
done

bash tools/aapt.sh target/generated-sources/r target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=ru.seltetia.android.pult
PROPS

mkdir -p target/native
gcc -shared -fPIC -o target/native/libdgismap-12.8.1.so stubs/native/dgismap.c
