set -e
cd target
rm -rf x gen classes
for f in aar/*.aar; do mkdir -p x/$f; unzip -qo $f -d x/$f; unzip -qo x/$f/classes.jar -d classes; done
grep -rl android:lStar x | xargs -r sed -i /android:lStar/d
S=
for d in x/aar/*/res; do aapt2 compile --dir $d -o $d.zip; S="$S -R $d.zip"; done
aapt2 compile --dir ../002_xs2awizard/src/main/res -o x/main.zip
aapt2 link -o res.apk -I /usr/share/android-framework-res/framework-res.apk --manifest ../002_xs2awizard/src/main/AndroidManifest.xml --java gen --auto-add-overlay $S -R x/main.zip --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' x/aar/*/AndroidManifest.xml | paste -sd:)
javac -nowarn -d classes $(find gen -name R.java)
rm -rf aar
