#!/bin/sh
# Unpacks the aars that Maven copied to target/aars, puts their classes into target/classes (those
# of target/test-aars, Robolectric's, into target/test-classes) and compiles src/main/res with
# every aar's res into R (generated-sources/r) and app.ap_ with aapt.
# Run from target/ with the project's root as $1.
set -e
rm -rf aar generated-sources/r && mkdir -p aar classes test-classes generated-sources/r
packages=""
res=""
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    [ -d "$d/res" ] && res="$res -S $d/res"
done
for a in test-aars/*.aar; do
    unzip -p "$a" classes.jar > aar/test.jar
    unzip -qo aar/test.jar -d test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay --extra-packages "$(echo "$packages" | cut -c2-)" \
    -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_
