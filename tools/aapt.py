#!/usr/bin/env python3
"""Packs src/main/res with Debian's aapt into target/resources.ap_, every id pinned to the given R.java's."""
import os, re, shutil, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = sys.argv[1] if len(sys.argv) > 1 else os.path.join(base, 'target')
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
framework = '/usr/share/android-framework-res/framework-res.apk'
given = os.path.join(base, 'src/main/java/com/talbenia/contact/R.java')


def read_r(path):
    ids, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def aapt(res, gen, extra):
    os.makedirs(gen, exist_ok=True)
    subprocess.run(['aapt', 'package', '-f', '-M', manifest, '-S', res, '-I', framework, '-J', gen, '-m'] + extra,
                   check=True)
    return read_r(os.path.join(gen, 'com/talbenia/contact/R.java'))


res = os.path.join(target, 'res')
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(base, 'src/main/res'), res)
wanted = read_r(given)
probe = aapt(res, os.path.join(target, 'aapt-probe'), [])
os.makedirs(os.path.join(res, 'values'), exist_ok=True)
with open(os.path.join(res, 'values', 'zz_public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name) in sorted(probe):
        if kind == 'id':
            out.write('  <item type="id" name="%s"/>\n' % name)
    for (kind, name), value in sorted(wanted.items()):
        if (kind, name) in probe:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
    out.write('</resources>\n')
made = aapt(res, os.path.join(target, 'aapt-gen'), ['-F', os.path.join(target, 'resources.ap_')])
wrong = ['%s/%s: %#x, R.java %#x' % (k[0], k[1], v, wanted[k]) for k, v in sorted(made.items())
         if k in wanted and wanted[k] != v]
if wrong:
    sys.exit('resource ids differ from R.java:\n' + '\n'.join(wrong))
print('resources.ap_: %d resources, all with R.java ids' % len(made))
