#!/bin/sh
# Builds src/main/assets/dist.zip (unpacked by DGApi.copyDistFromAssets into <data>/dist) from the page
# sources here: the shared static/ part, and one <name>.html per line of pages.txt made from dist/page.tpl.
set -eu
H5=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-$H5/../assets/dist.zip}
W=$(mktemp -d); trap 'rm -rf "$W"' EXIT
mkdir -p "$W/dist"
cp -r "$H5/dist/static" "$W/dist/"
grep -v '^#' "$H5/pages.txt" | while read -r name; do
  [ -n "$name" ] && sed "s/@PAGE@/$name/g" "$H5/dist/page.tpl" > "$W/dist/$name.html"
done
OUT=$(cd "$(dirname "$OUT")" && pwd)/$(basename "$OUT")
rm -f "$OUT"
(cd "$W" && find dist -exec touch -d '2020-01-01 00:00:00' {} + && zip -q -X -r "$OUT" dist)
