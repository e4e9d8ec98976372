#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs that copy-dependencies put in
# target/aars (main) and target/aars-test (test only), puts their classes on the class path
# (target/classes, target/test-classes), runs Debian's aapt over the app's and the AARs' res to
# make R and the resource package, writes Robolectric's test_config.properties, and builds the
# native stand-in library with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native

unpack() { # aar-file classes-dir
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    # aapt 1 reads neither <id name=.../> nor API 31's android:lStar
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' | xargs -r sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' \
      -e 's|android:lStar|lStar|g'
  fi
  unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}
RES=(-S src/main/res) PKGS=(com.lorranex.cloudgame)
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# The Alipay SDK's PayTask pays through Alipay's servers and app: stubs/java has its stand-in.
rm -f $T/classes/com/alipay/sdk/app/PayTask.class
for a in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorranex.cloudgame
PROPS

JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
if [ -f stubs/native/cloudgame_arm.c ]; then
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libcloudgame_arm.so \
    stubs/native/cloudgame_arm.c -lpthread
fi
