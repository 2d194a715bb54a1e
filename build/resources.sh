#!/usr/bin/env bash
# Build step run by Maven (generate-sources): copies the sources that compile into target/src, unpacks the
# AAR libraries onto the class path, links the app's and the libraries' resources with Debian's aapt and
# compiles the R classes. Arguments: the build directory, framework-res.apk, then the excluded source paths.
set -euo pipefail
out=$1; framework=$2; shift 2
cd "$(dirname "$0")/.."

rm -rf "$out/src"; cp -r src/main/java "$out/src"
for f in "$@"; do rm -f "$out/src/$f"; done

classes=$out/classes; mkdir -p "$classes"
if [ "$(ls "$out"/aar)" != "$(cat "$out/aars/.done" 2>/dev/null)" ]; then
  rm -rf "$out/aars" "$out/libres"; mkdir -p "$out/aars" "$out/libres"
  for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar); dir=$out/aars/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      mkdir -p "$out/libres/$name"
      for sub in "$dir"/res/*; do
        case $(basename "$sub") in *-v3[0-9]*|*-v[4-9][0-9]*) continue;; esac
        cp -r "$sub" "$out/libres/$name/"
      done
      find "$out/libres/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    fi
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/aars/packages.txt"
  done
  # aapt v1 refuses a forward @id reference: every @+id of the libraries is declared up front
  mkdir -p "$out/libres/zz-ids/values"
  { echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' "$out"/libres/*/layout* | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } \
    > "$out/libres/zz-ids/values/ids.xml"
  ls "$out"/aar > "$out/aars/.done"
fi

libs=""; for d in "$out"/libres/*; do [ -d "$d" ] && libs="$libs -S $d"; done
packages="com.norvalia:com.nornenix:com.prinefen:com.solritra.dmrcmnmoneytransfer:sybevo:$(sort -u "$out/aars/packages.txt" | paste -sd:)"
rm -rf "$out/gen.new"; mkdir -p "$out/gen.new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$out/gen.new" -F "$out/resources.ap_" -S src/main/res $libs --extra-packages "$packages"

# R classes are compiled here, before Kotlin, only when they changed
sum=$(find "$out/gen.new" -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$sum" != "$(cat "$out/gen.sum" 2>/dev/null)" ]; then
  find "$out/gen.new" -name R.java > "$out/gen.list"
  javac -J-Xmx2g -nowarn -encoding UTF-8 -d "$classes" @"$out/gen.list"
  echo "$sum" > "$out/gen.sum"
fi
