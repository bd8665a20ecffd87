"""Runs Kotlin's compiler for the Maven build: the embeddable compiler with the parcelize plugin (no Maven plugin of
parcelize is served, and kotlin-maven-plugin's own compiler can't load the embeddable one), and kapt for the Java
annotation processors (Hilt, Room) the same way.

  python3 build/kotlinc.py compile OUT CLASSPATH SOURCE_DIR...
  python3 build/kotlinc.py kapt GENERATED_SOURCES CLASSES_OUT CLASSPATH SOURCE_DIR...
"""
import os, re, shutil, subprocess, sys, tempfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
TOP = os.path.dirname(HERE)
KAPT = 'plugin:org.jetbrains.kotlin.kapt3:'


def pom_property(name):
    return re.search(rf'<{name}>(.*?)</{name}>', open(os.path.join(TOP, 'pom.xml')).read()).group(1)


def resolved(name, artifacts):
    """The class path of the given group:artifact:version list, resolved by Maven once into target/NAME-HASH-classpath.txt."""
    out = os.path.join(TOP, 'target', f'{name}-{zlib.crc32(" ".join(artifacts).encode()):08x}-classpath.txt')
    if not os.path.exists(out) or os.path.getmtime(os.path.join(TOP, 'pom.xml')) > os.path.getmtime(out):
        os.makedirs(os.path.dirname(out), exist_ok=True)
        pom = os.path.join(tempfile.mkdtemp(), 'pom.xml')
        open(pom, 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
            f'<artifactId>{name}</artifactId><version>1</version><dependencies>' + ''.join(
                f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>'
                for g, a, v in (x.split(':') for x in artifacts)) + '</dependencies></project>')
        subprocess.run(['mvn', '-q', '-B', '-f', pom, 'dependency:build-classpath', '-Dmdep.outputFile=' + out], check=True)
    return open(out).read().strip()


def compiler_classpath():
    kotlin = pom_property('kotlin.version')
    return resolved('kotlinc', [f'org.jetbrains.kotlin:{a}:{kotlin}' for a in
                                ('kotlin-compiler-embeddable', 'kotlin-parcelize-compiler',
                                 'kotlin-annotation-processing-embeddable')])


def processor_classpath():
    return resolved('kapt-processors', [f'com.google.dagger:hilt-compiler:{pom_property("hilt.version")}',
                                        f'androidx.room:room-compiler:{pom_property("room.version")}',
                                        f'androidx.hilt:hilt-compiler:{pom_property("androidx.hilt.version")}'])


def plugin(name):
    return next(p for p in compiler_classpath().split(':') if name in p)


def run(out, classpath, sources, log=None, extra=()):
    """Runs kotlinc on the given files and folders; returns (exit code, output)."""
    args = os.path.join(tempfile.mkdtemp(), 'kotlinc.args')
    with open(args, 'w') as f:
        f.write('\n'.join(['-no-stdlib', '-no-reflect', '-nowarn', '-jvm-target', '17', '-Xjvm-default=all-compatibility',
                           # android-all marks findViewById & co. @android.annotation.Nullable, which android.jar
                           # doesn't: as with the SDK, they stay platform types
                           '-Xnullability-annotations=@android.annotation:warn',
                           # Kotlin 2.0 language and metadata
                           '-language-version', '2.0', '-api-version', '2.0',
                           '-Xplugin=' + plugin('parcelize-compiler'), *extra, '-cp', classpath, '-d', out] + sources))
    r = subprocess.run(['java', '-Xmx8g', '-Xss8m', '-cp', compiler_classpath(),
                        'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args], capture_output=True, text=True)
    if log:
        open(log, 'w').write(r.stdout + r.stderr)
    return r.returncode, r.stdout + r.stderr


def kapt(generated, classes_out, classpath, sources):
    """Stubs and annotation processing: the processors' Java sources go to GENERATED."""
    stubs = os.path.join(TOP, 'target', 'kapt-stubs')
    for d in (generated, stubs):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    options = ['aptMode=stubsAndApt', 'sources=' + generated, 'classes=' + classes_out, 'stubs=' + stubs,
               'correctErrorTypes=true', 'useK2=true',
               # as Hilt's Gradle plugin passes it: the app's Hilt bases are written by hand, not generated
               'apOption=dagger.hilt.android.internal.disableAndroidSuperclassValidation=true']
    options += ['apclasspath=' + jar for jar in processor_classpath().split(':')]
    extra = ['-Xplugin=' + plugin('kotlin-annotation-processing-embeddable')]
    for o in options:
        extra += ['-P', KAPT + o]
    return run(os.path.join(TOP, 'target', 'kapt-classes'), classpath, sources, extra=extra)


if __name__ == '__main__':
    mode, *args = sys.argv[1:]
    if mode == 'kapt':
        generated, classes_out, classpath, *dirs = args
    else:
        out, classpath, *dirs = args
    dirs = [d for d in dirs if os.path.isdir(d)]
    if not any(f.endswith('.kt') for d in dirs for _, _, fs in os.walk(d) for f in fs):
        sys.exit(0)
    code, text = kapt(generated, classes_out, classpath, dirs) if mode == 'kapt' else run(out, classpath, dirs)
    print(text)
    sys.exit(code)
