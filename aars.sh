#!/bin/sh
# Unpacks the AARs' classes and makes R with aapt from the app's and the AARs' resources.
set -e
cd target
mkdir -p aar r test-classes/com/android/tools
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ -n "$(ls "$d/res" 2>/dev/null)" ] || continue
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
  res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
javac -nowarn -d classes $(find r -name R.java)
printf "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml\nandroid_resource_apk=$PWD/res.apk\n" > test-classes/com/android/tools/test_config.properties
