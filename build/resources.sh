#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied flat (target/aar), puts their classes on Maven's class
# paths and links the app's resources with theirs by Debian's aapt into the package Robolectric reads;
# the libraries' R classes are compiled here, the app's own R.java is given in src/main/java.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/gen
res=() pk=()
for f in $t/aar/*/*.aar; do
  d=${f%.aar}
  case $f in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  if [ ! -d $d ]; then
    unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    [ -d $d/res ] && find $d/res -name '*.xml' -exec sed -i -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
  fi
  [ $out = $t/classes ] || continue
  [ -d $d/res ] && res+=(-S $d/res)
  pk+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd:)" -J $t/gen -F $t/resources.ap_
rm -f $t/gen/com/example/nutri_android/R.java
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
