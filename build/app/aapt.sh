#!/usr/bin/env bash
# Compiles the app's res and every unpacked AAR's res with Debian's aapt (v1) against framework-res (API 29).
# Args: APP_MAIN_DIR (holding AndroidManifest.xml and res) AARS_DIR OUT_DIR
set -euo pipefail
app=$1; aars=$2; out=$3
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
resargs=(); pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an AAR with an empty R.txt never reads its own R class: no R.java for it
  if [ -n "$pkg" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$pkg"); fi
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$app/AndroidManifest.xml" \
  -S "$app/res" "${resargs[@]}" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"
