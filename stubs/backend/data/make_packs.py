#!/usr/bin/env python3
"""Writes the backend stand-in's picture packs: plain placeholder shapes (rectangles), no pictures.

Each pack folder under cdn/packs/<name>/ gets the files of a pack as the app reads them:
mask.png (each area filled with its areaColor, lines and background transparent), org.png (the areas in
their colours), line.png (black outlines on transparent), position.json (the areas), group.json (the
areas grouped by colour; group index + 1 is the number shown) and thumb.png (org.png at half size).
The server zips each folder into data.zip when it starts. Run from anywhere: python3 make_packs.py
"""
import json
import os
import struct
import zlib

SCALE = 4  # the rectangles below are in 96ths of the picture
SIZE = 96 * SCALE
LINE = 2

# name -> list of (areaId, colour group, rectangles the area covers); rectangles are (x0, y0, x1, y1)
PACKS = {
    'grid': [
        (1, 0, [(0, 0, 48, 48)]), (2, 1, [(48, 0, 96, 48)]),
        (3, 1, [(0, 48, 48, 96)]), (4, 0, [(48, 48, 96, 96)]),
    ],
    'stripes': [
        (1, 0, [(0, 0, 96, 32)]), (2, 1, [(0, 32, 96, 64)]), (3, 2, [(0, 64, 96, 96)]),
    ],
    'frame': [
        (1, 0, [(0, 0, 96, 24), (0, 72, 96, 96), (0, 24, 24, 72), (72, 24, 96, 72)]),
        (2, 1, [(24, 24, 72, 72)]),
    ],
}
GROUP_COLOURS = [(232, 92, 80), (74, 144, 226), (250, 200, 70)]


def png(pixels, w, h):
    raw = b''.join(b'\0' + bytes(v for p in pixels[y * w:(y + 1) * w] for v in p) for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def area_colour(area_id):
    # red and green both tell the areas apart (ProgressImageManager compares those two)
    return (area_id * 16, 255 - area_id * 16, 0, 255)


def make(name, areas, root):
    folder = os.path.join(root, 'cdn', 'packs', name)
    os.makedirs(folder, exist_ok=True)
    areas = [(a, g, [tuple(v * SCALE for v in r) for r in rects]) for a, g, rects in areas]
    owner = [0] * (SIZE * SIZE)
    for area_id, _, rects in areas:
        for x0, y0, x1, y1 in rects:
            for y in range(y0, y1):
                for x in range(x0, x1):
                    owner[y * SIZE + x] = area_id

    def on_line(x, y):
        a = owner[y * SIZE + x]
        for dx in range(-LINE, LINE + 1):
            for dy in range(-LINE, LINE + 1):
                nx, ny = x + dx, y + dy
                if not (0 <= nx < SIZE and 0 <= ny < SIZE) or owner[ny * SIZE + nx] != a:
                    return True
        return False
    line = [on_line(i % SIZE, i // SIZE) for i in range(SIZE * SIZE)]
    group_of = {a: g for a, g, _ in areas}
    clear = (0, 0, 0, 0)
    mask = [clear if line[i] else area_colour(owner[i]) for i in range(SIZE * SIZE)]
    org = [(20, 20, 20, 255) if line[i] else GROUP_COLOURS[group_of[owner[i]]] + (255,) for i in range(SIZE * SIZE)]
    lines = [(0, 0, 0, 255) if line[i] else clear for i in range(SIZE * SIZE)]
    half = SIZE // 2
    thumb = [org[(y * 2) * SIZE + x * 2] for y in range(half) for x in range(half)]
    for file_name, pixels, size in (('mask.png', mask, SIZE), ('org.png', org, SIZE), ('line.png', lines, SIZE),
                                    ('thumb.png', thumb, half)):
        with open(os.path.join(folder, file_name), 'wb') as f:
            f.write(png(pixels, size, size))

    position = []
    for area_id, g, rects in areas:
        # the number sits in the middle of the area's biggest rectangle
        big = max(rects, key=lambda r: (r[2] - r[0]) * (r[3] - r[1]))
        cx, cy = (big[0] + big[2]) // 2, (big[1] + big[3]) // 2
        # x, y: a point of the area (the hint zooms there); w, h: the whole picture's size, as the
        # app reads them (TipsPanel x / w, ProgressImageManager's original image size)
        position.append({
            'identify': area_id, 'areaColor': list(area_colour(area_id)),
            'originColor': list(GROUP_COLOURS[g]) + [255],
            'x': cx, 'y': cy, 'w': SIZE, 'h': SIZE,
            'outX': cx, 'outY': cy,
            'outRadius': min(big[2] - big[0], big[3] - big[1]) // 2 - LINE,
        })
    groups = [[a for a, g2, _ in areas if g2 == g] for g in sorted(set(group_of.values()))]
    with open(os.path.join(folder, 'position.json'), 'w') as f:
        json.dump(position, f, separators=(',', ':'))
    with open(os.path.join(folder, 'group.json'), 'w') as f:
        json.dump(groups, f, separators=(',', ':'))


if __name__ == '__main__':
    here = os.path.dirname(os.path.abspath(__file__))
    for pack_name, pack_areas in PACKS.items():
        make(pack_name, pack_areas, here)
