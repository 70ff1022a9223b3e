#!/bin/sh
set -e
R=src/main/java/com/bradarix/app/R.java
mkdir -p target/res/values target/res/raw target/monitor
awk '/class [a-z]+ \{/ { type = $5 }
/ int / { split($4, f, "[=;]"); name = f[1]; if (type == "style") gsub("_", ".", name)
  print "<public type=\"" type "\" name=\"" name "\" id=\"" f[2] "\"/>" }
BEGIN { print "<resources>" } END { print "</resources>" }' $R > target/res/values/public.xml
{ echo '<resources>'
for font in node_modules/@expo-google-fonts/*/*/*.ttf; do
  name=$(echo "${font%.ttf}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  grep -q "int $name=" $R || continue
  file=$name
  # aapt takes file names of 100 characters at most; a longer one gets an alias
  if [ ${#name} -gt 96 ]; then
    file=$(basename "$font" .ttf | tr A-Z a-z)
    echo "<item type=\"raw\" name=\"$name\">@raw/$file</item>"
  fi
  cp "$font" target/res/raw/$file.ttf
done
echo '</resources>'; } > target/res/values/raw.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/res --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
cd target/monitor && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar
