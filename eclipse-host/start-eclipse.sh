#!/usr/bin/env bash
# Starts the Eclipse 4.38 IDE workbench (assembled by setup-eclipse-host.sh from Maven Central) with the
# CyriMex plug-in bundle (001_cyrimex/target/org.cyrimex.eclipse_*.jar, built by `mvn package`) on a workspace,
# under Xvfb (xvfb-run) when there is no DISPLAY.
# Usage: start-eclipse.sh [-w WORKSPACE] [-H HOST_DIR] [-t TIMEOUT_SECONDS] [BUNDLE...]
#   BUNDLEs replace the default plug-in jar (pass the plug-in jar too when adding another bundle).
#   ECLIPSE_VMARGS adds JVM options (e.g. -Dsome.property=value). The debug discovery pings this machine only
#   (-Dcyrimex.debug.address=127.0.0.1); ECLIPSE_VMARGS=-Dcyrimex.debug.address=<broadcast> reaches a subnet.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
ws=$here/target/workspace
H=$here/target/eclipse-host
limit=
while getopts "w:H:t:" o; do
	case $o in
		w) ws=$OPTARG ;;
		H) H=$OPTARG ;;
		t) limit=$OPTARG ;;
		*) sed -n '2,9p' "$0" >&2; exit 2 ;;
	esac
done
shift $((OPTIND - 1))
bundles=("$@")
if [ ${#bundles[@]} -eq 0 ]; then
	bundles=($(ls "$here"/../001_cyrimex/target/org.cyrimex.eclipse_*.jar 2>/dev/null || true))
	if [ ${#bundles[@]} -eq 0 ]; then
		echo "start-eclipse: no plug-in jar; build it first: mvn -B package -DskipTests -pl 001_cyrimex -am" >&2
		exit 1
	fi
fi
"$here/setup-eclipse-host.sh" "$H" "${bundles[@]}"
H=$(cd "$H" && pwd)
launcher=$(ls "$H"/install/plugins/org.eclipse.equinox.launcher_*.jar)
cmd=(java -Dcyrimex.debug.address=127.0.0.1 ${ECLIPSE_VMARGS:-} -jar "$launcher" -clean -data "$ws" -consoleLog)
if [ -z "${DISPLAY:-}" ]; then
	cmd=(xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}")
fi
if [ -n "$limit" ]; then
	cmd=(timeout -k 10 "$limit" "${cmd[@]}")
fi
exec "${cmd[@]}"
