#!/usr/bin/env bash
# Lays out the compiled tree (src/main/java less build/excluded.txt, and stubs/ less the backend stand-in) in
# target/src-included, unpacks the AARs, and makes R (fm.jihua.kecheng.R and the other packages' R) and the resource
# APK that Robolectric reads.
# $1 project dir, $2 target dir, $3 framework-res.apk
set -euo pipefail
base=$1; target=$2; fw=$3
rm -rf "$target/src-included"; mkdir -p "$target/src-included"
(cd "$base/src/main/java" && find . -name '*.java' | sed 's|^\./||' | grep -vxFf "$base/build/excluded.txt" \
  | tar -cf - -T -) | tar -C "$target/src-included" -xf -
(cd "$base/stubs" && find . -name '*.java' -not -path './backend/*' | sed 's|^\./|stubs/|' | grep -vxFf "$base/build/excluded.txt" \
  | sed 's|^stubs/||' | tar -cf - -T -) | tar -C "$target/src-included" -xf -
gen=$target/generated-sources/r; out=$target/robolectric
mkdir -p "$gen" "$out/com/android/tools" "$target/classes"
# Each AAR is unpacked to target/aar/NAME; its classes go onto the class path through target/classes
# (butterknife.ButterKnife comes from stubs/, which joins the 6.x and 8.x APIs).
for f in "$target"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$target/aar/$n
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' 'butterknife/ButterKnife.class' 'butterknife/ButterKnife$*' -d "$target/classes"
  done
done
res=(-S "$base/src/main/res")
pkgs=(fm.jihua.common com.pelvaria.adhubsdk com.jallemex.downloadprovider)
for d in "$target"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" -A "$base/src/main/assets" -I "$fw" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=fm.jihua.kecheng
PROPS
