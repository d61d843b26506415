#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib, then lets aapt 1 make R and the resource table.
set -e
fw="$1"
cd "$(dirname "$0")/target"
mkdir -p generated-sources/r test-classes/com/android/tools monitor classes unpacked ptr
(cd monitor && jar xf ../aar/monitor-1.7.2.aar classes.jar)
for aar in support-v4-23.2.1 library-1.2.4; do
  mkdir -p unpacked/$aar && (cd unpacked/$aar && jar xf ../../aar/$aar.aar)
  (cd classes && jar xf ../unpacked/$aar/classes.jar && for j in ../unpacked/$aar/libs/*.jar; do [ -f "$j" ] && jar xf "$j"; done; true)
done
rm -rf classes/META-INF
(cd ptr && jar xf ../aar/library-2.1.1.apklib)
aapt package -f -m --auto-add-overlay --extra-packages com.handmark.pulltorefresh.library \
  -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res -S ptr/res -I "$fw" -F app.ap_
# The app keeps its own hand-written Manifest class.
rm -f generated-sources/r/com/bellabex/carwaitor/Manifest.java
# Robolectric reads the resource table from the .ap_ and registers the manifest's receivers from the manifest.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.ap_" "$(cd .. && pwd)/src/main/AndroidManifest.xml" \
  > test-classes/com/android/tools/test_config.properties
