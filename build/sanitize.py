#!/usr/bin/env python3
"""Rewrites the unpacked AARs' res/**/*.xml so that Debian's aapt (v1) reads them (run by build/prepare.sh).

<id name> tags become <item type="id">, android attrs lose a redeclared format, fraction dimens become
typed items, forward @id/ references in layouts become @+id/, and <macro>s are inlined.
"""
import glob, os, re, sys

root = sys.argv[1]
stamp = os.path.join(root, ".sanitized")
if os.path.exists(stamp):
    sys.exit(0)
files = glob.glob(os.path.join(root, "*", "res", "**", "*.xml"), recursive=True)
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
        macros[name] = value.strip()


def expand(s):
    for _ in range(10):
        s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
    return s


for f in files:
    s = open(f, encoding="utf-8").read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', t)
    t = re.sub(r'<dimen name="([^"]+)">([-\d.]+%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if "/layout" in f:
        t = t.replace('="@id/', '="@+id/')
    if macros:
        t = expand(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", t))
    if t != s:
        open(f, "w", encoding="utf-8").write(t)
open(stamp, "w").close()
