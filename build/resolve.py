#!/usr/bin/env python3
"""Flat dependency resolver (a build tool, run by hand when the library set changes).

Maven can't resolve AndroidX transitively (POMs without <type>aar</type>, exact [x] ranges), so this
expands build/top.txt (group:artifact:version lines) to a flat, pinned list, picking the highest version
of each group:artifact as Gradle does, and writes build/deps.tsv (group, artifact, version, packaging).
POMs are fetched through Maven itself, into the local repository.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
REPO = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def pom_path(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")


def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
                    f'<artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"], capture_output=True)
    for g, a, v in gavs:
        if not os.path.exists(pom_path(g, a, v)):
            subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"],
                           capture_output=True)


def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


class Pom:
    cache = {}

    @classmethod
    def get(cls, g, a, v):
        key = (g, a, v)
        if key not in cls.cache:
            fetch([key])
            cls.cache[key] = Pom(g, a, v)
        return cls.cache[key]

    def __init__(self, g, a, v):
        self.gav = (g, a, v)
        root = ET.parse(pom_path(g, a, v)).getroot()
        self.packaging = text(root, "packaging") or "jar"
        parent = root.find(NS + "parent")
        self.props = {}
        self.managed = {}
        if parent is not None:
            p = Pom.get(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"))
            self.props.update(p.props)
            self.managed.update(p.managed)
        self.props.update({"project.version": v, "project.groupId": g, "pom.version": v, "version": v})
        props = root.find(NS + "properties")
        if props is not None:
            for c in props:
                self.props[c.tag.replace(NS, "")] = (c.text or "").strip()
        dm = root.find(f"{NS}dependencyManagement/{NS}dependencies")
        for d in (dm if dm is not None else []):
            dg, da, dv = (self.sub(text(d, t)) for t in ("groupId", "artifactId", "version"))
            if text(d, "scope") == "import":
                self.managed.update(Pom.get(dg, da, clean(dv)).managed)
            elif dv:
                self.managed[(dg, da)] = clean(dv)
        self.deps = []
        ds = root.find(f"{NS}dependencies")
        for d in (ds if ds is not None else []):
            if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
                continue
            dg, da = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId"))
            dv = self.sub(text(d, "version")) or self.managed.get((dg, da))
            if dv:
                self.deps.append((dg, da, clean(dv)))

    def sub(self, s):
        for _ in range(5):
            if s and "${" in s:
                s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


def clean(v):
    v = v.strip("[]() ")
    return v.split(",")[0].strip() if "," in v else v


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]


def main():
    top = [tuple(l.split(":")) for l in open(os.path.join(HERE, "top.txt")).read().split() if l]
    chosen = {}
    for g, a, v in top:
        chosen[(g, a)] = v
    while True:
        fetch([(g, a, v) for (g, a), v in chosen.items()])
        changed = False
        # constraints: dependencyManagement upgrades modules already present
        for (g, a), v in list(chosen.items()):
            pom = Pom.get(g, a, v)
            for dg, da, dv in pom.deps:
                if (dg, da) not in chosen or vkey(dv) > vkey(chosen[(dg, da)]):
                    chosen[(dg, da)] = dv
                    changed = True
            for (mg, ma), mv in pom.managed.items():
                if mg.startswith("androidx.") and (mg, ma) in chosen and vkey(mv) > vkey(chosen[(mg, ma)]):
                    chosen[(mg, ma)] = mv
                    changed = True
        if not changed:
            break
    # prune what is no longer reachable
    reach, todo = set(), [(g, a) for g, a, _ in top]
    while todo:
        k = todo.pop()
        if k in reach:
            continue
        reach.add(k)
        todo += [(dg, da) for dg, da, _ in Pom.get(k[0], k[1], chosen[k]).deps]
    with open(os.path.join(HERE, "deps.tsv"), "w") as f:
        for (g, a) in sorted(reach):
            f.write(f"{g}\t{a}\t{chosen[(g, a)]}\t{Pom.get(g, a, chosen[(g, a)]).packaging}\n")


main()
