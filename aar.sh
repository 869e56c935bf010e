#!/usr/bin/env bash
# Called by the build with every AAR: puts their classes in target/classes and makes R with aapt.
set -e
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes
res=() pkgs=()
for a in "$@"; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id /<item type="id" /g' -e 's/"android:lStar"/"android_lStar" format="float"/' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F target/res.apk -J target/gen \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
