#!/usr/bin/env python3
"""Usage: dedup_attrs.py APP_RES AAR_DIR...   (run by build/aapt.sh before aapt)

The support library 28 AARs (used by the older cn.com.solmerel.bicedu code) and the androidx AARs declare hundreds of
the same <attr>s. aapt v1 rejects a second definition with a format or enum/flag values, even an identical one. Keeps
the first definition of each attr (the app's res, then the androidx and other AARs, then the support AARs, whose
definitions are the older subsets): a later one inside <declare-styleable> becomes a plain reference, a later one at
the top level is dropped. Only AAR files are rewritten, in place; a second run changes nothing.
"""
import glob
import io
import os
import sys
import xml.etree.ElementTree as ET


def package(aar_dir):
    try:
        with open(os.path.join(aar_dir, ".package")) as f:
            return f.read().strip()
    except OSError:
        return ""


def defines(attr):
    return "format" in attr.attrib or len(attr) > 0


def load(path):
    for prefix, uri in (ev[1] for ev in ET.iterparse(path, events=("start-ns",))):
        if not prefix.startswith("ns"):  # ns0, ns1...: etree names those itself
            ET.register_namespace(prefix, uri)
    return ET.parse(path)


def main(app_res, aar_dirs):
    support = [d for d in aar_dirs if package(d).startswith(("android.support", "android.arch"))]
    order = [(app_res, False)] + [(d + "/res", True) for d in aar_dirs if d not in support] \
        + [(d + "/res", True) for d in support]
    defined = set()
    everywhere = set()
    files = []
    for res, editable in order:
        for path in sorted(glob.glob(os.path.join(res, "values*", "*.xml"))):
            tree = load(path)
            files.append((path, tree, editable))
            for attr in tree.getroot().iter("attr"):
                if defines(attr):
                    everywhere.add(attr.get("name"))
    for path, tree, editable in files:
        root = tree.getroot()
        changed = False
        for attr in list(root.findall("attr")):
            name = attr.get("name")
            if defines(attr):
                if name in defined and editable:
                    root.remove(attr)
                    changed = True
                defined.add(name)
            elif editable and name in everywhere:
                root.remove(attr)
                changed = True
        for styleable in root.findall("declare-styleable"):
            for attr in styleable.findall("attr"):
                name = attr.get("name")
                if name.startswith("android:") or not defines(attr):
                    continue
                if name in defined and editable:
                    for key in [k for k in attr.attrib if k != "name"]:
                        del attr.attrib[key]
                    for child in list(attr):
                        attr.remove(child)
                    changed = True
                defined.add(name)
        if changed:
            out = io.BytesIO()
            tree.write(out, encoding="utf-8", xml_declaration=True)
            with open(path, "wb") as f:
                f.write(out.getvalue())


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2:])
