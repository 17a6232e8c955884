# Build step that Maven runs at generate-sources (exec-maven-plugin): unpacks each AAR's classes
# into target/classes, makes R for the app and every library with Debian's aapt, and writes the
# resources apk (target/resources.ap_) that Robolectric reads.
set -e
rm -rf target/aar-x target/gen
mkdir -p target/aar-x target/gen target/classes
res="-S src/main/res"
packages=""
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -n "$(ls "$dir"/res 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml | head -n 1)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml $res --extra-packages "${packages#:}" \
    -J target/gen -F target/resources.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
