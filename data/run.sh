#!/usr/bin/env bash
# Runs a program on the made-up sample files of data/: bash data/run.sh NAME
# (NAME = test, test2, parstest, test_linux, TestHMM). Copies the files to the names the program
# opens (relative names with backslashes for its c:\ paths, absolute directories for the others)
# and runs it from a scratch folder.
set -euo pipefail
data=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$data")
[ -d "$root/target/classes" ] || (cd "$root" && mvn -q -B compile)
work=$(mktemp -d)
cd "$work"
mm=de.beltavik.models.library.generative.factorial.graphbased.directed.discrete.MM.ParsMM
tfbs='c:\Dokumente und Einstellungen\user\Eigene Dateien\mlu\forschung\cluster_mirror\data\biobase\tfbs\eukaria'
sigma='Dokumente und Einstellungen\a\Eigene Dateien\mlu\forschung\datasets\sigma70'
case "${1:-}" in
	test|test2)
		cp "$data/foreground_acgt.txt" "$tfbs\\cebp\\cebp_only_acgt.txt"
		cp "$data/background_acgt.txt" "$tfbs\\bg\\exon_kel_sampled_only_acgt.txt"
		main=$mm.CondMIParsMM.$1 ;;
	parstest)
		cp "$data/promoters.txt" "c:\\$sigma\\promoters.txt"
		cp "$data/nonpromoters.txt" "c:\\$sigma\\originalnonprom.txt"
		main=$mm.test ;;
	test_linux)
		dir="/media/disk-1/${sigma//\\//}"
		mkdir -p "$dir"
		cp "$data/promoters.txt" "$dir/promoters.txt"
		cp "$data/nonpromoters.txt" "$dir/originalnonprom.txt"
		main=$mm.test_linux ;;
	TestHMM)
		mkdir -p /home/user/dataSets/BreastCancer
		cp "$data/expression.csv" /home/user/dataSets/BreastCancer/breastCancerGeneExpressionData.csv
		main=de.beltavik.models.hmm.dummy.TestHMM ;;
	*)
		echo "usage: bash data/run.sh test|test2|parstest|test_linux|TestHMM" >&2
		exit 2 ;;
esac
java -Djava.awt.headless=true -cp "$root/target/classes" "$main"
