#!/usr/bin/env bash
# Build step run by maven-antrun at generate-sources (see pom.xml):
# explodes the AAR libraries' classes into target/classes, unpacks their resources,
# and runs Debian's aapt to generate R for the app and every library package and
# to package the resources (target/resources.ap_) that Robolectric reads.
set -euo pipefail
T="$1"; R="$2"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
W="$T/aar-work"
mkdir -p "$W" "$T/classes" "$R"

unz() { unzip -o -q "$@" 2>/dev/null || { rc=$?; [ $rc -eq 11 ] || return $rc; }; }

pkgs=()
res_args=()
for aar in "$T"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  d="$W/$name"
  mkdir -p "$d/jars" "$d/pkg"
  unz "$aar" 'classes.jar' 'libs/*.jar' -d "$d/jars"
  while IFS= read -r -d '' jar; do
    unz "$jar" '*.class' 'META-INF/*.kotlin_module' -x 'META-INF/versions/*' -d "$T/classes"
  done < <(find "$d/jars" -name '*.jar' -print0)
  unz "$aar" 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d/pkg"
  pkg="$(grep -o 'package="[^"]*"' "$d/pkg/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  if [ -d "$d/pkg/res" ]; then
    # aapt v1 rejects three forms in these libraries' resources: rewrite the copies.
    find "$d/pkg/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g'
    find "$d/pkg/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    res_args+=(-S "$d/pkg/res")
    pkgs+=("$pkg")
  elif [ -s "$d/pkg/R.txt" ]; then
    pkgs+=("$pkg")
  fi
done

# androidx.test AARs: their classes.jar goes on surefire's class path.
mkdir -p "$T/test-aar"
for aar in "$T"/test-aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  unz "$aar" 'classes.jar' -d "$W/test-$name"
  cp "$W/test-$name/classes.jar" "$T/test-aar/$name.jar"
done

extra="$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.solmetec.turningpoint$' | sort -u | paste -sd: -)"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$R" --extra-packages "$extra" -F "$T/resources.ap_"
echo "android-prepare: ${#pkgs[@]} library packages, R in $R"
