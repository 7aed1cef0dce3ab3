#!/usr/bin/env bash
# Turns the AARs that Maven copied to target/aar into what javac and Robolectric need:
# aapt 1 links src/main/res with each AAR's res into target/resources.ap_ and writes R for the app
# and each library package; the AARs' classes go to target/classes (test-only ones to test-classes).
set -euo pipefail
framework_res=$1
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_args=() packages=()
for scope in main test; do
  classes=$t/classes; [ "$scope" = test ] && classes=$t/test-classes
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ "$scope" = main ] || continue
    # An AAR whose R.txt lists resources has code that reads its own R, with or without a res folder.
    if [ -s "$dir/R.txt" ]; then
      package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      # androidx.cardview's R is kept in src/main/java.
      [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
    [ -d "$dir/res" ] || continue
    # AAR resources are written for aapt2; aapt 1 wants <item type="id"> and no format on android: attrs.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' {} +
    res_args+=(-S "$dir/res")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" -A src/main/assets -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$extra"
echo "android_resource_apk=$(pwd)/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
