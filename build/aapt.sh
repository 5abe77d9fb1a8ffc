#!/bin/bash
# Unpacks the support-library AARs, puts their classes on the class paths and makes R and the
# resources apk with Debian's aapt.  Arguments: AAR folder, R source folder, target folder.
set -e
aars=$1 rdir=$2 target=$3
res=() pkgs=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    case $aar in
        *androidx.test.monitor*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$target/ehome.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
