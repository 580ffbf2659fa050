#!/bin/sh
# Run by exec-maven-plugin in generate-sources, in the project folder, after maven-dependency-plugin
# copied every .aar dependency to target/aar. Unpacks each .aar, puts its classes into target/classes
# (so javac and surefire see them), and compiles the app's res/ and assets/ and the libraries' res/ with Debian's
# aapt (v1) into R.java (app package + every library package that has resources) and the resource
# APK that Robolectric loads through com/android/tools/test_config.properties.
set -e
T=$(pwd)/target S="" P=""
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$aar" classes.jar AndroidManifest.xml res)
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
  rm "$aar"  # copy-dependencies copies it again next build; an old version's .aar never lingers
done
# aapt v1 predates the <id name="x"/> shorthand that newer libraries use in values/*.xml
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
