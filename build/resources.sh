#!/usr/bin/env bash
# Takes what Maven can't from the AARs: their classes go into
# target/classes (the class path of the compilers and of the tests), their res/ is merged with the app's
# by Debian's aapt, which writes R for the app and for each library package and the resource package
# that Robolectric loads, with the app's assets (target/resources.ap_, named in com/android/tools/test_config.properties).
# Argument: the compile class path (Maven's exec passes it; else target/compile-classpath.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
# one run at a time: each one rewrites target/generated-sources/r
exec 9>target/resources.lock
flock 9
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# Each AAR (copied to target/aar-files by Maven) unpacked to target/aars/NAME, and its classes put on the
# class path, once per set of AARs.
if [ ! -f $T/aar-classes.stamp ] || [ pom.xml -nt $T/aar-classes.stamp ] || [ build/resources.sh -nt $T/aar-classes.stamp ]; then
  rm -rf $T/aars
  for aar in $T/aar-files/*.aar; do
    mkdir -p "$T/aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$T/aars/$(basename "$aar" .aar)" 2>/dev/null || true
  done
  mkdir -p $T/classes
  for jar in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d $T/classes 2>/dev/null || true; fi
  done
  # materialedittext 2.1.4 extends the support library's AppCompat text fields; AndroidX holds them in
  # androidx.appcompat.widget, a name of the same length: its classes are pointed there in place, as Jetifier would.
  find $T/classes/com/rengwuxian -name '*.class' -exec perl -0777 -pi -e 's#android/support/v7/widget/#androidx/appcompat/widget/#g' {} +
  touch $T/aar-classes.stamp
fi

# Library resources, with what framework-res.apk (API 29) lacks taken out (build/res-filter.py).
python3 build/res-filter.py $T/aars $T/aar-res

packages=()
res_args=(-S src/main/res)
for d in $T/aar-res/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aars/$name/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'ua.com.eldera.shop' | paste -sd: -)

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets -I "$FRAMEWORK" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
# The framework attributes that res-filter.py took out, back in R (they stand in the android-all of the tests).
python3 build/r-framework-attrs.py $T/aar-res/framework-attrs.json $T/generated-sources/r "${1:-$(cat $T/compile-classpath.txt)}"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=ua.com.eldera.shop
PROPS
