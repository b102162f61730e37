#!/usr/bin/env python3
"""Writes res/values/public.xml, which pins each resource that exists to the id that the code's
id tables give it, so that a table id and R name the same resource. Attrs and anims are pinned under each other's
type ids, since aapt1 wants attr as type 1; swap_types.py moves them to the tables' ids afterwards.

usage: gen_public.py OUT_PUBLIC_XML JAVA_ROOT RES_DIR [RES_DIR ...]
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

TABLES = ["app/resources3/*.java", "app/resources/*.java",
          "app/res2/*.java", "app/res/ResourceIds.java", "ui/res/StyleIds.java"]
TYPES = {0x01: "anim", 0x03: "array", 0x04: "attr", 0x06: "color", 0x07: "dimen", 0x08: "drawable",
         0x09: "id", 0x0a: "integer", 0x0c: "layout", 0x0e: "raw", 0x0f: "string", 0x10: "style"}
FIELD = re.compile(r"public\s+static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "string-array": "array", "integer-array": "array", "array": "array", "integer": "integer",
              "bool": "bool", "plurals": "plurals", "fraction": "fraction", "drawable": "drawable"}


def table_ids(java_root):
    ids = {}
    for pattern in TABLES:
        for path in sorted(glob.glob(os.path.join(java_root, pattern))):
            if path.endswith("StyleableAttrs.java"):
                continue
            for name, value in FIELD.findall(open(path, encoding="utf-8").read()):
                value = int(value, 0)
                kind = TYPES.get((value >> 16) & 0xff)
                if kind and value >> 24 == 0x7f:
                    ids[(kind, name)] = value
    return ids


def existing(res_dirs):
    found = set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            path = os.path.join(res, folder)
            kind = folder.split("-")[0]
            if kind == "values":
                for xml in glob.glob(os.path.join(path, "*.xml")):
                    try:
                        root = ET.parse(xml).getroot()
                    except ET.ParseError:
                        continue
                    for node in root:
                        name = node.get("name")
                        if not name or node.tag == "public":
                            continue
                        if node.tag == "item" and node.get("type"):
                            found.add((node.get("type"), name))
                        elif node.tag == "declare-styleable":
                            for attr in node.iter("attr"):
                                if not attr.get("name", "").startswith("android:"):
                                    found.add(("attr", attr.get("name")))
                        elif node.tag in VALUE_TAGS:
                            found.add((VALUE_TAGS[node.tag], name))
            else:
                for f in os.listdir(path):
                    found.add((kind, f.split(".")[0]))
    return found


def main():
    out, java_root, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
    ids = table_ids(java_root)
    lines = []
    for kind, name in sorted(existing(res_dirs)):
        value = ids.get((kind, name.replace(".", "_")))
        if value is not None:
            if kind in ("attr", "anim"):  # aapt1 wants attr as type 1: swap_types.py swaps them back
                value = (value & 0xff00ffff) | ((0x01 if kind == "attr" else 0x04) << 16)
            lines.append(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
    print(f"public.xml: {len(lines)} of {len(ids)} table ids pinned")


if __name__ == "__main__":
    main()
