#!/bin/sh
# generate-sources step of pom.xml: unpacks the AARs that Maven copied to target/aar (classes into
# target/classes), builds R with Debian's aapt, and writes Robolectric's test_config.properties.
# The app's package (application id) is the manifest's com.tencent.tmgp.xzg; R stands in
# com.asdofihsf.asff, where the code imports it, and again in that and each AAR's package.
set -e
B=$(pwd)
T=$B/target
X=$T/aar-x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=""
PKGS="com.tencent.tmgp.xzg"
for a in "$T"/aar/*.aar; do
  d="$X/$(basename "$a" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
rm -rf "$T/classes/META-INF"
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --auto-add-overlay -I "$FRAMEWORK" -F "$T/app.ap_" --custom-package com.asdofihsf.asff --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.asdofihsf.asff
PROPS
