#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar
# (their classes into target/classes, or target/test-classes for test-only ones) and links the
# app's resources with theirs into target/resources.ap_ and the R classes.
set -euo pipefail
t=target
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar")
    dir="$t/aar/x/${name%.aar}"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$t/aar/main/$name" ]; then classes="$t/classes"; else classes="$t/test-classes"; fi
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$classes"
    [ -f "$t/aar/main/$name" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt reads no <id name="x"/>, the short form that newer tools write.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    [ ! -s "$dir/R.txt" ] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -m \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
