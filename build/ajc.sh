#!/bin/sh
# Usage: sh build/ajc.sh BASEDIR BUILDDIR   (run by exec-maven-plugin in process-classes)
# Binary-weaves the app's own classes with the aspects in cn.garvidor.school.aop (ajc from aspectjtools).
# Only classes of our own sources go in (target/classes also holds the unzipped AAR classes, which must
# not be woven): for every .java of the main source roots, its X.class and X$*.class. The woven classes
# overwrite javac's output in BUILDDIR/classes. javac recompiles all sources whenever one changed, so a
# run with no class newer than the last weave has nothing to do.
# Needs: BUILDDIR/ajc/aspectjtools.jar and BUILDDIR/ajc/classpath.txt (maven-dependency-plugin).
set -eu
BASE=$1
OUT=$2
AJC=$OUT/ajc
CLASSES=$OUT/classes
STAMP=$AJC/.woven
IN=$AJC/in
LIST=$AJC/own-classes.txt

mkdir -p "$AJC"
: > "$LIST"
for root in "$BASE/src/main/java" "$BASE/stubs/src/main/java"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -name '*.java') | sed 's#^\./##; s#\.java$##' | while read -r src; do
    dir=$(dirname "$src"); name=$(basename "$src")
    for f in "$CLASSES/$src.class" "$CLASSES/$dir/$name"\$*.class; do
      case "$f" in *\$AjcClosure*) continue ;; esac   # ajc's own output of an earlier weave
      if [ -f "$f" ]; then echo "${f#"$CLASSES"/}" >> "$LIST"; fi
    done
  done
done

if [ -f "$STAMP" ]; then
  changed=0
  while read -r f; do
    if [ "$CLASSES/$f" -nt "$STAMP" ]; then changed=1; break; fi
  done < "$LIST"
  [ "$changed" = 0 ] && exit 0
fi

rm -rf "$IN" && mkdir -p "$IN"
(cd "$CLASSES" && tar cf - -T "$LIST") | (cd "$IN" && tar xf -)

java -cp "$AJC/aspectjtools.jar" org.aspectj.tools.ajc.Main \
  -17 -nowarn -Xlint:ignore \
  -inpath "$IN" \
  -classpath "$CLASSES:$(cat "$AJC/classpath.txt")" \
  -d "$CLASSES"
touch "$STAMP"
