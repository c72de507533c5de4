#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs onto the classpath and let Debian's aapt
# make R.java and the resource apk that Robolectric loads (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(-S src/main/res) pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd $t/classes && jar xf "../../$j")
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $t/r-scratch && mkdir -p $t/r-scratch
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -J $t/r-scratch -F $t/resources.ap_
(cd $t/r-scratch && find . -name R.java -exec cp --parents {} ../generated-sources/r/ \;)
