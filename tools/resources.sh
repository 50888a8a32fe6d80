#!/usr/bin/env bash
# Android resources with Debian's aapt2, run by Maven before compiling: compiles the resources of
# each AAR and of the app, links them against the framework into target/resources.ap_ (assets
# included), writes R for the app and for each library package, puts the AARs' classes on the class
# path and tells Robolectric where the linked resources lie.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
rm -rf "$t/generated-sources/r" "$t/lib-r"
mkdir -p "$t/aar" "$t/res" "$t/generated-sources/r" "$t/lib-r" "$t/classes" \
  "$t/test-classes/com/android/tools"

overlays=()
# Maven lists the shallowest dependency first; the overlays go deepest first.
for aar in $( (tr ":" "\n" < "$t/aars.txt"; echo) | grep . | tac); do
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      aapt2 compile --dir "$d/res" -o "$t/res/$name.zip"
    fi
  fi
  unzip -qo "$d/classes.jar" -d "$t/classes"
  for jar in "$d"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  if [ -f "$t/res/$name.zip" ]; then overlays+=(-R "$t/res/$name.zip"); fi
  if [ -f "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    cat "$d/R.txt" >> "$t/lib-r/$pkg"
  fi
done
# Test-only AARs (androidx.test) bring classes alone.
for aar in $(tr ':' '\n' < "$t/test-aars.txt"); do
  if ! grep -qF "$aar" "$t/aars.txt"; then
    unzip -p "$aar" classes.jar > "$t/test-aar.jar"
    unzip -qo "$t/test-aar.jar" -d "$t/test-classes"
  fi
done

rm -f "$t/res/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$t/res/app.zip"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$t/res/app.zip" -A "$base/src/main/assets" \
  --java "$t/generated-sources/r" --output-text-symbols "$t/R.txt" -o "$t/resources.ap_"

# Each library's R holds the symbols of its own R.txt, with the ids the app was linked with.
for file in "$t"/lib-r/*; do
  pkg=$(basename "$file")
  dir=$t/generated-sources/r/${pkg//.//}
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    NR == FNR { value = $4; for (i = 5; i <= NF; i++) value = value " " $i
                java[$2 " " $3] = "    public static final " $1 " " $3 " = " value ";"; next }
    ($2 " " $3) in java && !seen[$2 " " $3]++ { body[$2] = body[$2] java[$2 " " $3] "\n" }
    END {
      print "package " pkg ";"
      print "public final class R {"
      for (type in body) printf "  public static final class %s {\n%s  }\n", type, body[type]
      print "}"
    }' "$t/R.txt" "$file" > "$dir/R.java"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.evsanor.vpn
PROPS
