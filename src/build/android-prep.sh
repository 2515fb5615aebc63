#!/usr/bin/env bash
# Prepares the Android part of the Maven build (see README): unpacks the AARs onto the class path
# (jetifying those built on android.support), patches their res for aapt 1, mirrors the sources that
# the build takes (src/main/java less src/build/left-out.txt), runs aapt for R and the resource APK,
# and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3; FWRES=$4
AND=$TARGET/android
mkdir -p "$AND" "$TARGET/classes" "$TARGET/test-classes"

# 1. the sources the build takes
INC=$TARGET/generated-sources/included
rm -rf "$INC"; mkdir -p "$INC"
( cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort ) > "$AND/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASE/src/build/left-out.txt" | sort -u > "$AND/left-out.txt"
comm -23 "$AND/all-sources.txt" "$AND/left-out.txt" > "$AND/included.txt"
if [ -s "$AND/included.txt" ]; then
  ( cd "$BASE/src/main/java" && { xargs -a "$AND/included.txt" cp --parents -l -t "$INC" 2>/dev/null || xargs -a "$AND/included.txt" cp --parents -t "$INC"; } )
fi

STAMP_IN=$( { cat "$AND/aars-all.txt"; cat "$0"; find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/assets" "$BASE/src/main/java/androidx/fragment/R.java" -type f -exec md5sum {} + 2>/dev/null | sort || true; } | md5sum | cut -d' ' -f1)
if [ -f "$AND/stamp" ] && [ "$(cat "$AND/stamp")" = "$STAMP_IN" ] && [ -f "$AND/resources.ap_" ]; then
  # a clean of target/classes drops the unpacked library and R classes: copy them back
  mkdir -p "$TARGET/classes" "$TARGET/test-classes"
  cp -r "$AND/libclasses-main/." "$AND/r-classes/." "$TARGET/classes/"; cp -r "$AND/libclasses-test/." "$TARGET/test-classes/"
  echo "android-prep: resources unchanged"; exit 0
fi

# 2. AARs
JETIFY_RE='refresh-layout-kernel|refresh-header-material|refresh-footer-classics|refresh-drawable-paint|arouter-api|/library-19.0.1|hyphenate-chat'
tr ':' '\n' < "$AND/aars-main.txt" | sed '/^$/d' > "$AND/aars-main.lst"
tr ':' '\n' < "$AND/aars-all.txt" | sed '/^$/d' > "$AND/aars-all.lst"
rm -rf "$AND/aar" "$AND/libclasses-main.new" "$AND/libclasses-test.new"
mkdir -p "$AND/aar" "$AND/jetify" "$AND/libclasses-main.new" "$AND/libclasses-test.new"
RES_DIRS=(); EXTRA=()
JCP=$(cat "$AND/jars-all.txt")
while read -r aar; do
  name=$(basename "$aar" .aar); dir=$AND/aar/$name
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  dest=$AND/libclasses-main.new
  grep -qxF "$aar" "$AND/aars-main.lst" || dest=$AND/libclasses-test.new
  if [[ "$aar" =~ $JETIFY_RE ]] && [ -f "$dir/classes.jar" ]; then
    java -cp "$JCP" "$BASE/src/build/Jetify.java" "$dir/classes.jar" "$AND/jetify/$name.jar" < /dev/null
    cp "$AND/jetify/$name.jar" "$dir/classes.jar"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' ; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
      -e 's#<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_DIRS+=(-S "$dir/res")
    apkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    rpath=${apkg//./\/}
    if [ -s "$dir/R.txt" ] && [ ! -f "$BASE/src/main/java/$rpath/R.java" ] && [ -f "$dir/classes.jar" ] \
       && [ "$(unzip -p "$dir/classes.jar" | grep -acF "$rpath/R\$" || true)" -gt 0 ]; then EXTRA+=("$apkg"); fi
  fi
done < "$AND/aars-all.lst"

for d in libclasses-main libclasses-test; do rm -rf "$AND/$d"; mv "$AND/$d.new" "$AND/$d"; done
cp -r "$AND/libclasses-main/." "$TARGET/classes/"; cp -r "$AND/libclasses-test/." "$TARGET/test-classes/"

# 3. app R packages: every R the code imports
APP_R=$(grep -rhoE '^import (com|androidx)\.[a-z0-9_.]+\.R\b;?' "$BASE/src/main/java" "$BASE/stubs" 2>/dev/null | sed -E 's/^import //; s/\.R;?$//' | sort -u | grep -vx "$PKG" | grep -v '^androidx\.' || true)
EXTRA+=($APP_R)
EXTRA_ARG=$(printf '%s\n' "${EXTRA[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)

# 4. ids pinned by the first commit's androidx/fragment/R.java
PUB=$AND/public-res/values; rm -rf "$AND/public-res"; mkdir -p "$PUB"
awk 'BEGIN{print "<resources>"}
  /public static final class [a-z]+/ { for (i=1;i<=NF;i++) if ($i=="class") t=$(i+1) }
  /public static (final )?int [A-Za-z_0-9]+ *= *(0x[0-9a-fA-F]+|[0-9]+);/ && (t=="animator" || t=="id") {
    line=$0; sub(/^.*int /,"",line); sub(/;.*/,"",line); split(line, kv, / *= */);
    v=kv[2]; if (v ~ /^0x/) h=v; else h=sprintf("0x%08x", v+0);
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, kv[1], h }
  END{print "</resources>"}' "$BASE/src/main/java/androidx/fragment/R.java" > "$PUB/public.xml"
{ echo "<resources>"; sed -n 's#.*<public type="id" name="\([^"]*\)".*#  <item type="id" name="\1"/>#p' "$PUB/public.xml"; echo "</resources>"; } > "$PUB/ids.xml"

# 5. aapt
GEN=$TARGET/generated-sources/aapt; rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FWRES" \
  -S "$BASE/src/main/res" "${RES_DIRS[@]}" -S "$AND/public-res" "${ASSETS[@]}" \
  --custom-package "$PKG" --extra-packages "$EXTRA_ARG" \
  -J "$GEN" -F "$AND/resources.ap_" --output-text-symbols "$AND"

# R classes compiled once here (they change only with the resources), then on the class path
rm -rf "$AND/r-classes.new"; mkdir -p "$AND/r-classes.new"
find "$GEN" -name R.java > "$AND/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$AND/r-classes.new" @"$AND/r-sources.txt"
rm -rf "$AND/r-classes"; mv "$AND/r-classes.new" "$AND/r-classes"
cp -r "$AND/r-classes/." "$TARGET/classes/"

# 6. Robolectric
TC=$TARGET/generated-test-resources/android/com/android/tools
mkdir -p "$TC"
cat > "$TC/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$AND/resources.ap_
android_custom_package=$PKG
PROPS
echo "$STAMP_IN" > "$AND/stamp"
