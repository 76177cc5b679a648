#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the support library and other AARs that
# Maven copied to target/aars onto the class paths, and makes R and target/resources.ap_ with aapt.
set -e
cd "$(dirname "$0")/.."
T=target; X=$T/aar-unpacked; R=$T/generated-sources/r
mkdir -p $X $T/classes $T/test-classes $R src/main/assets
res=(); pkgs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  case $n in androidx.test*) out=$T/test-classes;; *) out=$T/classes;; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  fi
  [ $out = $T/test-classes ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -A src/main/assets -J $R -F $T/resources.ap_
