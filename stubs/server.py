# Stands in for the app's backend: a small server that answers the app's API from stubs/data.json.
# Start: python3 stubs/server.py [port]   (default 8090, on localhost)
import datetime, gzip, json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
BASE = "http://localhost:%d" % PORT
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)  # users' device binding and passwords change in memory only
with open(os.path.join(HERE, "..", "src", "main", "res", "mipmap", "ic_movie_white.png"), "rb") as f:
    PNG = f.read()
USER_FIELDS = ("id", "name", "device", "subscribed", "adult", "linkReserved")


class Fail(Exception):
    def __init__(self, code, message):
        self.code, self.message = code, message


def find(kind, id):
    for item in DATA[kind]:
        if item["id"] == id:
            return item
    raise Fail(404, "No existe: %s" % id)


def login(name, password):
    for u in DATA["users"]:
        if u["name"] == name and u["password"] == password:
            return u
    raise Fail(401, "Usuario o contraseña incorrectos")


def public(user):
    return {k: user[k] for k in USER_FIELDS} if user else None


def visible(items, q):
    """adult=false hides adult titles; subscribed=false hides the premium ones."""
    adult, subscribed = q.get("adult") != "false", q.get("subscribed") != "false"
    return [i for i in items if (adult or not i.get("adult")) and (subscribed or not i.get("premium"))]


def shape(item, kind, shown=None, episodes=False):
    """A copy to answer: related ids become shallow titles, episodes only where asked."""
    out = {k: v for k, v in item.items() if k not in ("premium", "related", "episodes")}
    if "related" in item:
        pool = shown if shown is not None else DATA[kind]
        out["related"] = [shape(r, kind, [], False) for r in pool if r["id"] in item["related"]]
    if "episodes" in item:
        out["episodes"] = [dict(e, serieId=item["id"]) for e in item["episodes"]] if episodes else []
    return out


def guide(channel_id):
    """Programmes of the channel over the current day, cycling its titles in slots."""
    g = DATA["guides"].get(channel_id)
    if g is None:
        raise Fail(404, "No existe la guía: %s" % channel_id)
    titles, slot = g.get("titles") or [], datetime.timedelta(minutes=g.get("slot", 60))
    start = datetime.datetime.now().replace(hour=0, minute=0, second=0, microsecond=0)
    end, fmt, progs, i = start + datetime.timedelta(days=1), "%Y-%m-%d %H:%M", [], 0
    while titles and start < end:
        progs.append({"dateStart": start.strftime(fmt), "dateStop": (start + slot).strftime(fmt),
                      "title": titles[i % len(titles)], "nextChannel": titles[(i + 1) % len(titles)]})
        start, i = start + slot, i + 1
    return {"programmes": progs}


def route(method, parts, q, body):
    if method == "POST" and parts == ["api", "users", "validate"]:
        user = login(body.get("name"), body.get("password"))
        device = body.get("device")
        if user["device"] and user["device"] != device:
            raise Fail(403, "El usuario está asignado a otro dispositivo")
        if device:
            user["device"] = device
        return public(user)
    if method == "POST" and parts[:2] == ["api", "users"] and len(parts) == 4 and parts[3] == "detach":
        find("users", parts[2])["device"] = None
        return {"message": "Cuenta liberada del dispositivo"}
    if method == "PUT" and parts[:2] == ["api", "users"] and len(parts) == 4 and parts[3] == "password":
        user = find("users", parts[2])
        if body.get("oldPassword") != user["password"]:
            raise Fail(400, "La contraseña actual no es correcta")
        if not body.get("newPassword"):
            raise Fail(400, "La nueva contraseña está vacía")
        user["password"] = body["newPassword"]
        return {"message": "Contraseña cambiada"}
    if method != "GET":
        raise Fail(404, "Ruta desconocida")
    if parts == ["api", "movies"]:
        try:
            user = login(q.get("name"), q.get("password"))
        except Fail:
            user = None
        shown = visible(DATA["movies"], q)
        return {"movies": [shape(m, "movies", shown) for m in shown], "user": public(user)}
    if parts == ["api", "series"]:
        shown = visible(DATA["series"], q)
        return {"series": [shape(s, "series", shown) for s in shown]}
    if parts[:2] == ["api", "series"] and len(parts) == 3:
        return shape(find("series", parts[2]), "series")
    if parts[:2] == ["api", "series"] and len(parts) == 4 and parts[3] == "episodes":
        login(q.get("name"), q.get("password"))
        return shape(find("series", parts[2]), "series", episodes=True)
    if parts == ["api", "musics"]:
        return {"musics": [shape(m, "musics") for m in visible(DATA["musics"], q)], "user": None}
    if parts[:2] == ["api", "musics"] and len(parts) == 3:
        return shape(find("musics", parts[2]), "musics")
    if parts == ["api", "radios"]:
        return {"radios": DATA["radios"]}
    if parts == ["api", "channels"]:
        return {"channels": DATA["channels"]}
    if parts == ["player_api.php"]:
        login(q.get("username"), q.get("password"))
        kind, key = {"get_vod_info": ("movies", "vod_id"), "get_series_info": ("series", "series_id")}.get(
            q.get("action"), (None, None))
        if not kind:
            raise Fail(400, "Acción desconocida")
        item = find(kind, q.get(key))
        return {"info": {"backdrop_path": DATA["backdrops"].get(item["id"], [])}}
    raise Fail(404, "Ruta desconocida")


class Handler(BaseHTTPRequestHandler):
    def send(self, code, data, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self, method):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if method == "GET" and parts[:1] == ["img"]:
            return self.send(200, PNG, "image/png")
        if method == "GET" and parts[:1] == ["media"]:
            return self.send(200, b"\0\0\0\x18ftypmp42stand-in media", "application/octet-stream")
        try:
            if method == "GET" and len(parts) == 2 and parts[0] == "guides":
                text = json.dumps(guide(parts[1].split(".")[0]), ensure_ascii=False).encode("utf-8")
                if parts[1].endswith(".gz"):  # the raw .gz file, not a Content-Encoding
                    return self.send(200, gzip.compress(text), "application/gzip")
                return self.send(200, text, "application/json; charset=utf-8")
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
            code, result = 200, route(method, parts, q, body)
        except Fail as e:
            code, result = e.code, {"message": e.message}
        except (ValueError, KeyError, TypeError) as e:
            code, result = 400, {"message": "Petición inválida: %s" % e}
        text = json.dumps(result, ensure_ascii=False).replace("{base}", BASE)
        self.send(code, text.encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def do_PUT(self):
        self.answer("PUT")


if __name__ == "__main__":
    print("Stand-in backend on %s" % BASE)
    ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
