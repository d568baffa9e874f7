#!/usr/bin/env bash
# Called by the Maven build (pom.xml, generate-sources): unpacks the AARs that Maven copied
# under target/aar, puts their classes on the class path (target/classes for the app's,
# target/test-classes for the tests') and links the app's and the AARs' resources with
# Debian's aapt into target/resources.ap_ (assets included) and R.java.
set -euo pipefail
framework="$1"
t=target
res_args=()
packages=""

unpack() { # $1: main or test, $2: where the classes go
    mkdir -p "$2"
    while read -r aar; do
        rel="${aar#"$t/aar/$1/"}"
        # The test scope's copy also holds the app's AARs; those are on the class path already.
        if [ "$1" = test ] && [ -f "$t/aar/main/$rel" ]; then continue; fi
        dir="$t/aar-x/$1/$rel"
        dir="${dir%.aar}"
        if [ ! -f "$dir/.unpacked" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'; fi
            done
            touch "$dir/.unpacked"
        fi
        if [ "$1" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            packages="${packages:+$packages:}$pkg"
        fi
    done < <(find "$t/aar/$1" -name '*.aar' 2>/dev/null | sort)
}

unpack main "$t/classes"
unpack test "$t/test-classes"

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$packages"
