#!/usr/bin/env bash
# Unpacks each AAR in $1/aars: res/ and the manifest into $1/unpacked/<aar>/, the classes (with
# any libs/*.jar inside) into $1/classes. aapt1 can't read <id name="x"/>, so those lines are
# rewritten to <item type="id" name="x"/>.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/unpacked"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/unpacked/$name"
  rm -rf "$out"; mkdir -p "$out"
  unzip -q -o "$aar" -d "$out" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'libs/*' 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"; fi
  done
  if [ -d "$out/res" ]; then
    grep -rl '<id name=' "$out/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
  fi
done
