#!/bin/sh
# Makes R and the resource table with Debian's aapt: the app's res, the stand-ins' res (stubs/res) and every AAR's res.
set -e
T=${1:-$PWD/target}; S=""; P="com.jianbian.baselib:com.uuzuche.lib_zxing"
mkdir -p $T/classes $T/r $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && jar xf $a)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "$j"); done
  grep -q 'package="android.support' $d/AndroidManifest.xml && continue   # support library: its classes only
  if [ -d $d/res ]; then
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$P" -J $T/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.drasadex.library
EOP
