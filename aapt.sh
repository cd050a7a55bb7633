#!/bin/bash
# Unpacks the aars that Maven copied to target/aar into target/classes and makes R and
# target/resources.ap_ with Debian's aapt, for the app and for every library.
set -e
cd "$(dirname "$0")"
t=target
[ -f $t/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $t/aar -newer $t/resources.ap_)" ] && exit 0
rm -rf $t/aars $t/gen $t/r
mkdir -p $t/aars $t/classes $t/gen
res=() packages=()
for aar in $t/aar/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes; done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
  find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
# kotlinc gets the app's own R alone
mkdir -p $t/r/com/app/a4kpatternwallpaper && cp $t/gen/com/app/a4kpatternwallpaper/R.java $t/r/com/app/a4kpatternwallpaper/
