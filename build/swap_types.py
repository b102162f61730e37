#!/usr/bin/env python3
"""Moves the attr and anim types of a compiled .ap_ to the type ids that the code's id tables use.

Debian's aapt (aapt1) insists that attr is type 1, while the tables give anim 0x7f01xxxx and attr
0x7f04xxxx. gen_public.py therefore pins attrs under type 1 and anims under type 4 with the
tables' entry numbers, and this swaps the two types afterwards: in resources.arsc (the type names,
the type chunks, and every reference, attribute key and style parent), in each compiled XML file
(its attribute map and typed values) and in the generated R.java files.

usage: swap_types.py APK R_SOURCE_DIR
"""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04


def swap_id(ident):
    if ident >> 24 == 0x7f and (ident >> 16) & 0xff in (A, B):
        return (ident & 0xff00ffff) | ((B if (ident >> 16) & 0xff == A else A) << 16)
    return ident


def fix_value(buf, pos):
    """A Res_value at pos: size u16, res0 u8, dataType u8, data u32."""
    if buf[pos + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into("<I", buf, pos + 4, swap_id(struct.unpack_from("<I", buf, pos + 4)[0]))


def fix_arsc(buf):
    _, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    pos = header_size
    while pos < len(buf):
        ctype, chsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:
            fix_package(buf, pos, chsize, size)
        pos += size


def fix_package(buf, start, header_size, size):
    type_strings = struct.unpack_from("<I", buf, start + 268)[0]
    pool = start + type_strings
    _, pool_header, _, count = struct.unpack_from("<HHII", buf, pool)
    offsets = pool + pool_header
    if count >= B:
        a, b = struct.unpack_from("<II", buf, offsets + 4 * (A - 1))[0], struct.unpack_from("<I", buf, offsets + 4 * (B - 1))[0]
        struct.pack_into("<I", buf, offsets + 4 * (A - 1), b)
        struct.pack_into("<I", buf, offsets + 4 * (B - 1), a)
    pos = start + header_size
    while pos < start + size:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype in (0x0201, 0x0202) and buf[pos + 8] in (A, B):
            buf[pos + 8] = B if buf[pos + 8] == A else A
        if ctype == 0x0201:
            fix_type(buf, pos, chsize)
        pos += csize


def fix_type(buf, pos, header_size):
    flags = buf[pos + 9]
    count, entries_start = struct.unpack_from("<II", buf, pos + 12)
    for i in range(count):
        if flags & 0x01:  # sparse: u16 index, u16 offset/4
            if i * 4 >= entries_start - header_size:
                break
            offset = struct.unpack_from("<H", buf, pos + header_size + 4 * i + 2)[0] * 4
        else:
            offset = struct.unpack_from("<I", buf, pos + header_size + 4 * i)[0]
            if offset == 0xFFFFFFFF:
                continue
        entry = pos + entries_start + offset
        esize, eflags = struct.unpack_from("<HH", buf, entry)
        if eflags & 0x0001:  # a bag: parent, count, then (name, value) pairs
            struct.pack_into("<I", buf, entry + 8, swap_id(struct.unpack_from("<I", buf, entry + 8)[0]))
            n = struct.unpack_from("<I", buf, entry + 12)[0]
            for k in range(n):
                m = entry + esize + 12 * k
                struct.pack_into("<I", buf, m, swap_id(struct.unpack_from("<I", buf, m)[0]))
                fix_value(buf, m + 4)
        else:
            fix_value(buf, entry + esize)


def fix_xml(buf):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, chsize, size = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for p in range(pos + chsize, pos + size, 4):
                struct.pack_into("<I", buf, p, swap_id(struct.unpack_from("<I", buf, p)[0]))
        elif ctype == 0x0102:
            ext = pos + chsize
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for k in range(attr_count):
                fix_value(buf, ext + attr_start + attr_size * k + 12)
        elif ctype == 0x0104:
            fix_value(buf, pos + chsize + 4)
        pos += size


def main():
    apk, r_dir = sys.argv[1], sys.argv[2]
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as src, zipfile.ZipFile(tmp, "w") as dst:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == "resources.arsc":
                fix_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                fix_xml(data)
            dst.writestr(info, bytes(data))
    os.replace(tmp, apk)
    pattern = re.compile(r"0x7f0([14])([0-9a-fA-F]{4})")
    for root, _, files in os.walk(r_dir):
        for name in files:
            if name == "R.java":
                path = os.path.join(root, name)
                text = open(path, encoding="utf-8").read()
                text = pattern.sub(lambda m: "0x7f0%s%s" % ("4" if m.group(1) == "1" else "1", m.group(2)), text)
                open(path, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    main()
