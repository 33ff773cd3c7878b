#!/usr/bin/env bash
# Compila los recursos con aapt: la clase R de la app y de cada AAR, sus clases, y target/app.ap_
set -e
cd target
rm -rf aarx r && mkdir -p aarx r classes
res=() paquetes=
for a in aar/*.aar; do
  d=aarx/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x 'META-INF/*'
  [ -d $d/res ] && res+=(-S $d/res) && paquetes=$paquetes:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay --extra-packages ${paquetes#:} -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_
javac -d classes $(find r -name R.java)
