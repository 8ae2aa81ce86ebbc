#!/usr/bin/env python3
"""Android build step run by Maven in generate-sources.

Unpacks the AAR dependencies that Maven copied to target/aars (classes into target/classes, test
ones into target/test-classes), runs Debian's aapt over the app's and the libraries' resources
into target/resources.ap_ and the app's R class, writes each library's R class with the app's ids,
and the test_config.properties that tells Robolectric where the manifest and resources are.
"""
import os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = 'com.braderia.ivibrate.phone.vibrator'
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, 'target')
unpacked = os.path.join(target, 'aar-unpacked')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')


def skip(name):
    return (name.endswith('/') or name.endswith('module-info.class')
            or name.startswith('META-INF/versions/') or name == 'META-INF/MANIFEST.MF')


def extract_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if not skip(name):
                path = os.path.join(out, name)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(jar.read(name))


def fix_values(res):
    """aapt 10 rejects <id name=".."/> and a format on android: attrs inside styleables."""
    for d in os.listdir(res):
        if not d.startswith('values'):
            continue
        for fn in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, fn)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name=', '<item type="id" name=', text)
            new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r'<attr \1', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def unpack(scope, classes_out, skip_aars=()):
    """Returns (res dirs, [(package, R.txt)]) of the AARs of one scope."""
    res_dirs, symbols = [], []
    folder = os.path.join(target, 'aars', scope)
    if not os.path.isdir(folder):
        return res_dirs, symbols
    for aar in sorted(set(os.listdir(folder)) - set(skip_aars)):
        out = os.path.join(unpacked, aar[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            z.extractall(out)
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    extract_jar(z.read(name), classes_out)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            fix_values(res)
            res_dirs.append(res)
        rtxt = os.path.join(out, 'R.txt')
        man = os.path.join(out, 'AndroidManifest.xml')
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) and os.path.isfile(man):
            pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
            symbols.append((pkg, rtxt))
    return res_dirs, symbols


def read_symbols(path):
    """R.txt lines: '<int|int[]> <type> <name> <value>' -> {(type, name): (kind, value)}."""
    table = {}
    for line in open(path, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_library_r(app_symbols, libraries):
    by_package = {}
    for pkg, rtxt in libraries:
        if pkg != APP_PACKAGE:
            by_package.setdefault(pkg, set()).update(read_symbols(rtxt).keys())
    for pkg, keys in by_package.items():
        types = {}
        for rtype, name in keys:
            if (rtype, name) in app_symbols:
                types.setdefault(rtype, []).append(name)
        lines = ['package %s;' % pkg, '', 'public final class R {']
        for rtype in sorted(types):
            lines.append('    public static final class %s {' % rtype)
            for name in sorted(types[rtype]):
                kind, value = app_symbols[(rtype, name)]
                lines.append('        public static %s %s = %s;' % (kind, name, value))
            lines.append('    }')
        lines.append('}')
        out = os.path.join(gen, *pkg.split('.'))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('\n'.join(lines) + '\n')


def main():
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    main_res, main_syms = unpack('main', os.path.join(target, 'classes'))
    test_res, test_syms = unpack('test', os.path.join(target, 'test-classes'),
                                 os.listdir(os.path.join(target, 'aars', 'main')))
    symbols_dir = os.path.join(target, 'r-symbols')
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK_RES, '-M', manifest,
           '--output-text-symbols', symbols_dir, '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
    for res in [os.path.join(root, 'src', 'main', 'res')] + main_res + test_res:
        if os.path.isdir(res):
            cmd += ['-S', res]
    # The libraries' assets (such as the device-name database) and the app's, in one folder.
    assets = os.path.join(target, 'merged-assets')
    shutil.rmtree(assets, ignore_errors=True)
    folders = [os.path.join(unpacked, aar) for aar in sorted(os.listdir(unpacked))]
    for folder in folders + [os.path.join(root, 'src', 'main')]:
        if os.path.isdir(os.path.join(folder, 'assets')):
            shutil.copytree(os.path.join(folder, 'assets'), assets, dirs_exist_ok=True)
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    write_library_r(read_symbols(os.path.join(symbols_dir, 'R.txt')), main_syms + test_syms)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, os.path.join(target, 'resources.ap_'), APP_PACKAGE))


if __name__ == '__main__':
    sys.exit(main())
