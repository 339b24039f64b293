#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the classpath, runs Debian's aapt over
# src/main/res and each AAR's res, and writes the config Robolectric reads to find the app.
# Usage: build/aapt.sh <target dir> <classes dir> <test classes dir>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1; classes=$2; testclasses=$3
aars=$target/aar
mkdir -p "$classes" "$testclasses/com/android/tools" "$target/generated-sources/r"
res=(); pkgs=my.card.lib
for f in "$aars"/files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
for f in "$aars"/test-files/*.aar; do  # AARs that only the tests use (androidx.test)
  if [ ! -f "$aars/files/$(basename "$f")" ]; then
    unzip -p "$f" classes.jar > "$aars/test.jar" && unzip -qo "$aars/test.jar" -d "$testclasses"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$target")/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=abc.kids.edu.pro
PROPS
# The compiler's exclude of the committed androidx/cardview/R.java also drops the one aapt wrote: compile it here.
javac --release 17 -nowarn -d "$classes" "$target/generated-sources/r/androidx/cardview/R.java"
