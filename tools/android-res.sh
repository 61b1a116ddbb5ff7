#!/bin/bash
# Android resource step for a Maven build without the Android Gradle plugin.
#  1. unzips every AAR that maven-dependency-plugin:copy-dependencies put in target/aar-files
#  2. copies each AAR's classes.jar (and libs/*.jar) content into target/classes, so javac,
#     kotlinc and surefire see them (Maven itself puts no AAR on a class path)
#  3. runs Debian's aapt (v1) over src/main/res + every AAR res/ to generate R.java for the app
#     package and every AAR package (--extra-packages) and target/resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
# usage: android-res.sh <basedir> <framework.apk|android-all.jar> <app package> [extra R packages, a:b:c]
set -euo pipefail
BASE=$1; FRAMEWORK=$2; PKG=$3; OWN_EXTRA=${4:-}
T=$BASE/target
AAR=$T/aar
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$GEN" "$T/test-classes/com/android/tools" "$AAR"
for f in "$T"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d="$AAR/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt v1 does not know some aapt2-only values syntax (<id>, <macro>, duplicate styleable attrs)
    [ -d "$d/res" ] && python3 "$(dirname "$0")/aar-res-fix.py" "$d/res"
    [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d "$T/classes" -x "META-INF/MANIFEST.MF" "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -o -q "$j" -d "$T/classes" -x "META-INF/MANIFEST.MF" "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" 2>/dev/null || true; done
  fi
done
S_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
# other packages of the app's own code that name an R class get a copy of the app's R
IFS=: read -r -a OWN <<< "$OWN_EXTRA"; for p in "${OWN[@]}"; do [ -n "$p" ] && EXTRA+=("$p"); done
for d in "$AAR"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "${d%/}/res")
  fi
  # every AAR package gets an R class (its classes refer to it), even without res/
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -n "$p" ] && [ "$p" != "$PKG" ]; then EXTRA+=("$p"); fi
done
EXTRA_JOINED=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)
# aapt runs again only when the app's resources, its manifest or the AARs changed
if [ -f "$T/resources.ap_" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$T/aar-files" -newer "$T/resources.ap_" -print -quit)" ]; then
  echo "android-res: resources up to date"; exit 0
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" ${EXTRA_JOINED:+--extra-packages "$EXTRA_JOINED"} \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: ${#S_ARGS[@]} -S args, $(echo "$EXTRA_JOINED" | tr ':' '\n' | grep -c . ) extra R packages, $(find "$GEN" -name R.java | wc -l) R.java"
