#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class paths and
# compiles the app's and the AARs' res/ with Debian's aapt into R.java files and resources.ap_.
# $1 = Maven's target folder; Maven has copied the AARs to target/aars and target/aars-test.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/aar-res"
stamp="$target/aars/.done"
if [ ! -f "$stamp" ]; then
  for aar in "$target"/aars/*.aar "$target"/aars-test/*.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
  done
  for dir in "$target"/aars/*/; do
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
  done
  # test-only AARs (androidx.test:monitor from Robolectric) go to the test class path alone
  for dir in "$target"/aars-test/*/; do
    [ -d "$target/aars/$(basename "$dir")" ] && continue
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/test-aar-classes"
    done
  done
  rm -rf "$target/classes/META-INF" "$target/test-aar-classes/META-INF"
  touch "$stamp"
fi

# The AARs' resources, rewritten where aapt 1 refuses their newer forms.
res_args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aars/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    out="$target/aar-res/$name"
    if [ ! -d "$out" ]; then
      cp -r "$dir/res" "$out"
      find "$out" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
        -e 's#"@id/#"@+id/#g' {} +
    fi
    res_args+=(-S "$out")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 || { cat "$target/aapt.log"; exit 1; }
