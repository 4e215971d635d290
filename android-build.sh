#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unzips the aars' classes (the app's into
# target/classes, the tests' into target/test-lib), compiles the resources with aapt into R and
# the resource apk that Robolectric reads, and builds the native library for this machine.
# Called by the pom in generate-sources: android-build.sh <target dir> <java.home>
set -e
base=$(cd "$(dirname "$0")" && pwd)
target=$1
java_home=$2
mkdir -p "$target/aars" "$target/classes" "$target/test-lib" "$target/generated-sources/r" \
         "$target/test-config/com/android/tools" "$target/native"

unpack() { # aar -> its folder under target/aars
    local dir="$target/aars/$(basename "$1" .aar)"
    [ -d "$dir" ] || unzip -q -o "$1" -d "$dir"
    echo "$dir"
}

res_args=()
packages=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    dir=$(unpack "$aar")
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $(tr ':' ' ' < "$target/test-aars.txt"); do
    dir=$(unpack "$aar")
    unzip -q -o "$dir/classes.jar" -d "$target/test-lib" -x 'META-INF/*'
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.welvora.armrobot
PROPS

g++ -shared -fPIC -O2 -std=c++17 -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/src/main/cpp/native-lib.cpp" -o "$target/native/libnative-lib.so"
