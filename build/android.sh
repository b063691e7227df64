#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin): unpacks the AARs that Maven copied into target/aar-files,
# puts their classes on the main and test class paths, and makes R and target/resources.ap_ with aapt.
set -euo pipefail
T="$1"
mkdir -p "$T/classes" "$T/test-classes" "$T/aars" "$T/generated-sources/r"
res=(); pkgs=()
for scope in main test; do
  out=classes; [ "$scope" = test ] && out=test-classes
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aars/$(basename "$aar" .aar)"
    if [ ! -f "$d/.unpacked" ]; then
      mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/$out" -x 'META-INF/*' || [ $? = 11 ]; fi
      for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/$out" -x 'META-INF/*' || [ $? = 11 ]; fi; done
      touch "$d/.unpacked"
    fi
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  done
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 16 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$extra" "${assets[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
