#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class paths and makes R with Debian's aapt.
# Run by Maven in generate-sources (pom.xml); reads the .aar paths that maven-dependency-plugin wrote.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$root/target}
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=() packages=()

unpack() { # $1 = .aar, $2 = class folder
  local name dir
  name=$(basename "$1" .aar) dir=$t/aar/$(basename "$1" .aar)
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir/x"
    for jar in "$dir"/x/classes.jar "$dir"/x/libs/*.jar; do
      [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/x/res" ] && [ -n "$(ls -A "$dir/x/res")" ]; then
      # aapt v1 reads no aapt2-only syntax: rewrite it in a copy
      cp -r "$dir/x/res" "$dir/res"
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr name="android:[^"]*")[^>]*format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/x/AndroidManifest.xml" | head -1 > "$dir/package"
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); packages+=("$(cat "$dir/package")"); fi
}

IFS=: read -r -a main_aars < "$t/aars.txt" || true
IFS=: read -r -a test_aars < "$t/test-aars.txt" || true
for aar in "${main_aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$t/classes"; done
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] && [[ ":$(cat "$t/aars.txt"):" != *":$aar:"* ]] && unpack "$aar" "$t/test-classes"
done

extra=$(printf '%s\n' com.elleto.grants "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
  -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
