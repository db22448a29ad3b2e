#!/usr/bin/env bash
# Called by pom.xml (exec-maven-plugin, phase generate-sources) after copy-dependencies put
# every AAR in target/aars. Makes: AAR classes in target/classes, R.java files in
# target/generated-sources/r, and target/resources.ap_ (manifest, resources, assets) for Robolectric.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # CI / fresh machine
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq \
      aapt android-framework-res unzip >/dev/null
  else
    echo "aapt.sh: run: sudo apt-get install aapt android-framework-res unzip" >&2; exit 1
  fi
fi
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
# stubs/res holds the country picker stand-in's flags (package com.mukesh.countrypicker).
RES=(-S stubs/res); PKGS=(com.mukesh.countrypicker)
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 can't read three aapt2-isms: <id name=".."/>, a format on an android: attr
    # inside declare-styleable, and @id/x before x is declared (@+id/x declares it).
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -I "$FW" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
